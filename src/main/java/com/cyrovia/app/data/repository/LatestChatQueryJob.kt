package com.cyrovia.app.data.repository

import io.appwrite.Query

/**
 * Sorted ascending by creation time with limit 1, so this is the earliest chat's id, or null if
 * there is none.
 */
private suspend fun ChatRepository.queryLatestChatId(circleId: String): String? {
    val queries = arrayListOf(
        Query.equal("circle_id", circleId),
        Query.orderAsc("\$createdAt"),
        Query.limit(1),
    )
    return databases.listDocuments("YOUR_DATABASE_ID", "chats", queries).documents.firstOrNull()?.id
}
