/*
 * Creates one direct chat document in the Appwrite "chats" collection for the two given member ids
 * and returns the new document's id.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.data.appwrite.AppwriteConfig
import com.cyrovia.app.data.appwrite.toAppwriteDatetime

import io.appwrite.ID

/** 创建私聊 */
class DirectChatCreator(
    private val appwrite: ChatRepository,
    private val firstMemberId: String,
    private val secondMemberId: String
) {

    suspend fun createDirectChat(): String {
        // Dedupe then sort, so either argument order gives the same list: ("b","a") gives
        // ["a","b"], and ("a","a") gives just ["a"].
        val memberIds = listOf(firstMemberId, secondMemberId).distinct().sorted()
        val now = System.currentTimeMillis().toAppwriteDatetime()

        val chat = appwrite.databases.createDocument(
            databaseId = AppwriteConfig.DATABASE_ID_TM,
            collectionId = "chats",
            documentId = ID.unique(),
            data = mapOf(
                "member_ids" to memberIds,
                "type" to "direct",
                "last_message_at" to now
            )
        )

        // The id is the one generated by ID.unique() above.
        return chat.id
    }
}
