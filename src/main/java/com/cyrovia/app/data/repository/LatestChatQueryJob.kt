package com.cyrovia.app.data.repository

import com.cyrovia.app.data.appwrite.AppwriteConfig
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
    return databases.listDocuments(AppwriteConfig.DATABASE_ID_TM, "chats", queries).documents.firstOrNull()?.id
}
