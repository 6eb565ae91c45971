/*
 * Counts the current user's feedback documents in Appwrite and wraps the count, or any thrown
 * error, in a Result.
 */
package com.cyrovia.app.data.repository

import io.appwrite.Query

class FeedbackCountFetcher(private val repository: FeedbackRepository) {
    suspend fun fetch(): Result<Int> {
        return runCatching {
            val userId = repository.sessionManager.getUserId().orEmpty()
            // With no user id, the count is zero and no request is made.
            if (userId.isBlank()) return@runCatching 0
            // limit(1) keeps the returned page to one document, while total still reports every
            // document matching user_id.
            val doc = repository.databases.listDocuments(
                databaseId = "69213bf90008f76dea4c",
                collectionId = "user_feedbacks",
                queries = listOf(
                    Query.equal("user_id", userId),
                    Query.limit(1)
                )
            )
            doc.total.toInt()
        }
    }
}
