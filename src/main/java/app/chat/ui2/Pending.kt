/*
 * Carries a message's chat, content type and content, plus an optional match id and gate.
 */
package app.chat.ui2

import app.messages.cache.DmGate

data class PendingMessage(
  val chatId: String,
  val contentType: String,
  val content: String,
  val matchId: String?,
  val gate: DmGate?,
)
