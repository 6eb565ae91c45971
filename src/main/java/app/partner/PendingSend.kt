package app.partner

import app.messages.cache.DmGate

/**
 * 待发送的私信。
 */
data class PendingSend(
    val chatId: String,
    val contentType: String,
    val text: String,
    val matchId: String?,
    val gate: DmGate?,
)
