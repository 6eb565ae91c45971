/*
 * Loads one circle's blacklist: up to 100 newest entries from "circle_blacklist". It joins each
 * entry with user details fetched in one batch through repository.fetchUsers. Entries without a
 * string user_id are dropped from both the lookup and the result. Entries beyond the first 100 are
 * not read.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.data.appwrite.AppwriteConfig
import io.appwrite.Query

class CircleBlacklistLoader(
    private val repository: CircleRepository,
    private val circleId: String,
) {
    suspend fun load(): List<CircleBlacklistItem> {
        val documents = repository.databases
            .listDocuments(
                databaseId = AppwriteConfig.DATABASE_ID_TM,
                collectionId = "circle_blacklist",
                queries = listOf(
                    Query.equal("circle_id", circleId),
                    Query.orderDesc("\$createdAt"),
                    Query.limit(100),
                ),
            )
            .documents
        // One lookup for all listed user ids. The result is indexed by user id below.
        val userOptionsById = repository.fetchUsers(documents.mapNotNull { it.data["user_id"] as? String })
        return documents.mapNotNull { document ->
            val userId = document.data["user_id"] as? String ?: return@mapNotNull null
            CircleBlacklistItem(
                id = document.id,
                circleId = circleId,
                userId = userId,
                reason = document.data["reason"] as? String,
                createdBy = document.data["created_by"] as? String,
                createdAt = document.createdAt,
                user = userOptionsById[userId],
            )
        }
    }
}
