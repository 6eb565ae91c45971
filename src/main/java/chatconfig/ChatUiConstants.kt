package chatconfig

/** Chat ids that the chat list treats apart from the others. */
object ChatUiConstants {
    /** The one chat that never counts unread messages. */
    const val SPECIAL_CHAT_ID = "system"
}
