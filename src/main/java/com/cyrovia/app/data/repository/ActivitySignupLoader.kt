/*
 * Collects the ids of activities the user is signed up for, querying the signups collection
 * through the repository's Appwrite client one chunk at a time.
 */
package com.cyrovia.app.data.repository

import io.appwrite.Query

internal object ActivitySignupLoader {

    // Looks up which of the given activities the user signed up for, querying 100 activity ids at a time.
    suspend fun load(activityIds: List<String>, userId: String, repository: CircleRepository): Set<String> {
        // Empty ids or a blank user id return an empty set without any query.
        if (activityIds.isEmpty() || userId.isBlank()) return emptySet()

        val signedUp = linkedSetOf<String>()
        // For 250 ids this runs three queries of 100, 100 and 50.
        activityIds.chunked(100).forEach { chunk ->
            val response = repository.databases.listDocuments(
                databaseId = "69213bf90008f76dea4c",
                collectionId = "circle_activity_signups",
                queries = listOf(
                    Query.equal("activity_id", chunk),
                    Query.equal("user_id", userId),
                    Query.equal("status", "signed_up"),
                    Query.limit(chunk.size)
                )
            )
            // A missing or non-string activity_id is skipped.
            response.documents.forEach { document ->
                (document.data["activity_id"] as? String)?.let { signedUp += it }
            }
        }
        return signedUp
    }
}
