package app.chat

/** What changes the messages tab's unread badge. */
sealed interface BadgeEvent

/** The unread count is to be fetched again from the server. */
object UnreadRefresh : BadgeEvent

/** A message arrived in chat [chatId]. */
data class NewMessage(val chatId: String) : BadgeEvent
