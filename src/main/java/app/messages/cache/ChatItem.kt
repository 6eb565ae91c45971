/*
 * Holds one row of the chat list as the UI reads it, with times kept as strings. ChatListCache
 * copies it to and from its stored form by argument position, so the order of its constructor
 * parameters matters.
 */
package app.messages.cache

data class ChatItem(
    val chatId: String,
    val title: String? = null,
    val memberIds: List<String>,
    val previewText: String,
    val lastMessageTime: String?,
    val lastMessageId: String?,
    val matchId: String?,
    val matchDocId: String?,
    val circleId: String?,
    val circleAvatarFileId: String? = null,
    val isMuted: Boolean = false,
    val type: String?,
    val status: String?,
    val allowManualDelete: Boolean = true,
    val updatedAt: String?,
    val unreadCount: Int,
    val startTime: String? = null,
    val startDisplayText: String? = null,
    val endTime: String? = null,
    val peerUserId: String? = null,
    val peerNickname: String? = null,
    val peerAvatar: String? = null,
    val greetingState: String? = null
)
