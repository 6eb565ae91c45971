package app.chat.ui2

/** What opening a chat thread needs (toChatItem): the thread, its title, the peer and its context. */
data class ChatOpenArgs(
    val chatId: String,
    val name: String,
    val peerUserId: String?,
    val matchId: String?,
    val matchDocId: String?,
    val circleId: String?,
    val startText: String?,
)
