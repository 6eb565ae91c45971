/*
 * A ChatEvent whose only payload is a chat id string.
 */
package app.chat.ui2

data class ChatCleared(
    val chatId: String,
) : ChatEvent
