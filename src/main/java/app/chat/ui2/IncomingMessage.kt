/*
 * A ChatEvent that carries only a chat id.
 */
package app.chat.ui2

data class IncomingMessage(val chatId: String) : ChatEvent
