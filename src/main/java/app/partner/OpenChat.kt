package app.partner

/** Open a chat with the target user. */
data class OpenChat(
    val chatId: String?,
    val targetUserId: String,
    val nickname: String?,
    val draft: String?,
) : ChatTarget
