/*
 * Loads the signed-in user's feedback documents from user_feedbacks, newest first and capped at
 * limit, and keeps only those parseFeedback accepts. Any thrown error becomes a failed Result.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.data.appwrite.AppwriteConfig
import io.appwrite.Query

suspend fun FeedbackRepository.fetchFeedbacks(
    limit: Int
): Result<List<FeedbackItem>> = runCatching {
    val userId = sessionManager.getUserId().orEmpty()
    // With no user id, the result is an empty success and no query is sent.
    if (userId.isBlank()) return@runCatching emptyList()
    val queries = listOf(
        Query.equal("user_id", userId),
        Query.orderDesc("\$createdAt"),
        Query.limit(limit),
        Query.offset(0)
    )

    val response = databases.listDocuments(
        databaseId = AppwriteConfig.DATABASE_ID_TM,
        collectionId = "user_feedbacks",
        queries = queries
    )
    response.documents.mapNotNull { parseFeedback(it) }
}
