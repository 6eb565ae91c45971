package app.chat.ui2

/** The notice above the chat composer: its text, the action its button offers (none when null), and whether the text is shown as given. */
data class ChatNotice(
    val text: String,
    val action: PendingActionParams?,
    val allowRawText: Boolean,
)
