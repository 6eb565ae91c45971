/*
 * Finds the id of a direct chat whose member_ids include both users, or null when none matches.
 */
package com.cyrovia.app.data.repository

import io.appwrite.Query

internal class DirectChatQueryCall(
    private val userId: String,
    private val otherUserId: String,
    private val repository: ChatRepository
) {
    suspend operator fun invoke(): String? {
        // The filters combine, so both users must be members; limit 1 returns at most one
        // document.
        val queries = arrayListOf(
            Query.contains("member_ids", listOf(userId)),
            Query.contains("member_ids", listOf(otherUserId)),
            Query.equal("type", "direct"),
            Query.limit(1)
        )
        return repository.databases
            .listDocuments(databaseId = "69213bf90008f76dea4c", collectionId = "chats", queries = queries)
            .documents
            .firstOrNull()
            ?.id
    }
}
