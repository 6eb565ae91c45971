/*
 * Serializable record of one chat message; only id, chatId, senderId and content have no default
 * and must always be supplied.
 */
package app.model

import kotlinx.serialization.Serializable

@Serializable
data class ChatMessage(
    val id: String,
    val chatId: String,
    val senderId: String,
    val receiverId: String? = null,
    val content: String,
    val type: MessageType = MessageType.TEXT,
    val mediaUrl: String? = null,
    val createdAt: Long = 0,
    val isRead: Boolean = false,
    val status: String = "sent"
)
