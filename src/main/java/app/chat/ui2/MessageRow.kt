/*
 * Chat list row for one message; its key is "msg-" plus the message's localId.
 */
package app.chat.ui2

data class MessageRow(val message: UiMessage, val showSender: Boolean) : ListItem {
    override val key: String = "msg-${message.localId}"

    override fun toString(): String = "Message(message=$message, showSender=$showSender)"
}
