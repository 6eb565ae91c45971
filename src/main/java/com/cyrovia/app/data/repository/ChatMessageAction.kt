/*
 * Runs one of two chat operations picked by variant: 0 reads the chat's document and returns its
 * circle id or null, and any other value asks a server function to mark the chat read and returns
 * Unit, throwing when the reply is empty or reports failure.
 */
package com.cyrovia.app.data.repository

import io.appwrite.models.Document
import org.json.JSONObject

class ChatMessageAction(
    private val repository: ChatRepository,
    private val chatId: String,
    private val variant: Int,
) {
    suspend fun run(): Any? {
        when (variant) {
            0 -> {
                // Looks up the circle the chat belongs to; blank ids count as none
                val document = repository.databases.getDocument(
                    databaseId = "69213bf90008f76dea4c",
                    collectionId = "chats",
                    documentId = chatId
                ) as? Document<*>
                // A missing document, a non-map data field or a non-string circle_id all end as
                // null.
                val circleId = (document?.data as Map<*, *>?)?.get("circle_id") as? String
                return circleId?.takeIf { !it.isBlank() }
            }
            else -> {
                // Marks the chat as read through the server function
                val execution = repository.functionsClient.execute(
                    "tm-message-mark-read",
                    mapOf("chat_id" to chatId)
                )
                val responseBody = execution.responseBody
                    ?: throw IllegalStateException("empty mark-read response")
                val response = JSONObject(responseBody)
                // A reply without a code is read as -1, so it fails too.
                check(response.optInt("code", -1) == 0) {
                    "mark read failed: " + response.optString("message")
                }
                return Unit
            }
        }
    }
}
