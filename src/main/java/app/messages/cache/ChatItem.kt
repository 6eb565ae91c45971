package app.messages.cache

/**
 * Flat chat row. saveChatItems copies these fields by position into CachedChatItem, so any reorder
 * or addition must be matched there.
 */
data class ChatItem(
    val chatId: String,
    val title: String?,
    val memberIds: List<String>,
    val previewText: String,
    val lastMessageTime: String?,
    val lastMessageId: String?,
    val matchId: String?,
    val matchDocId: String?,
    val circleId: String?,
    val circleAvatarFileId: String?,
    val isMuted: Boolean,
    val type: String?,
    val status: String?,
    val allowManualDelete: Boolean,
    val updatedAt: String?,
    val unreadCount: Int,
    val startTime: String?,
    val startDisplayText: String?,
    val endTime: String?,
    val peerUserId: String?,
    val peerNickname: String?,
    val peerAvatar: String?,
    val greetingState: String?
)
