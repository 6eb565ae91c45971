/*
 * Carries one realtime change to a chat-list entry, including its members, last-message details
 * and the ids it is deleted for.
 */
package com.cyrovia.app.data.repository

data class ChatListRealtimeUpdate(
    val eventType: ChangeType,
    val chatId: String,
    val memberIds: List<String>,
    val type: String?,
    val status: String?,
    val matchId: String?,
    val matchDocId: String?,
    val circleId: String?,
    val lastMessagePreview: String,
    val lastMessageAtIso: String?,
    val lastMessageId: String?,
    val lastMessageSenderId: String?,
    val lastMessageContentType: String?,
    val deletedForIds: List<String>,
    val updatedAt: String?,
)
