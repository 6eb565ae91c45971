package com.cyrovia.app.data.repository

import io.appwrite.Query

/**
 * Sorted descending by creation time with limit 1, so this is the latest chat's id, or null if
 * there is none.
 */
private suspend fun ChatRepository.queryLatestChatId(circleId: String): String? {
    val queries = arrayListOf(
        Query.equal("circle_id", circleId),
        Query.orderDesc("\$createdAt"),
        Query.limit(1),
    )
    return databases.listDocuments("69213bf90008f76dea4c", "chats", queries).documents.firstOrNull()?.id
}
