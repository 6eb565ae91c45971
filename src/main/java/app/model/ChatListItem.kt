/*
 * Serializable summary of one chat where only chatId and otherUserId are required, and other
 * fields default to null, 0 or false when absent.
 */
package app.model

import kotlinx.serialization.Serializable

@Serializable
data class ChatListItem(
    val chatId: String,
    val otherUserId: String,
    val otherUserName: String? = null,
    val otherUserAvatar: String? = null,
    val lastMessageContent: String? = null,
    val lastMessageTime: Long = 0,
    val unreadCount: Int = 0,
    val isOnline: Boolean = false
)
