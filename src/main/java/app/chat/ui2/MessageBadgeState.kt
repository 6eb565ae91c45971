package app.chat.ui2

/**
 * The defaults mean no unread messages anywhere.
 */
data class MessageBadgeState(
    val totalUnread: Int = 0,
    val perChatUnread: Map<String, Int> = emptyMap(),
    val notificationUnread: Int = 0
)
