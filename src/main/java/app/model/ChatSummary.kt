/*
 * Serializable per-chat overview; when omitted, lastMessage is null and unreadCount and
 * lastMessageTime are zero.
 */
package app.model

import kotlinx.serialization.Serializable

@Serializable
data class ChatSummary(
    val chatId: String,
    val memberIds: List<String> = emptyList(),
    val unreadCount: Int = 0,
    val lastMessage: ChatMessage? = null,
    val lastMessageTime: Long = 0
)
