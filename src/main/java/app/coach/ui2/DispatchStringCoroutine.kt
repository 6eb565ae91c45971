/*
 * Shows a UI event's message on the message host, reading the command as a CoachEvent for kind 0
 * and as a ShowEvent otherwise. It does nothing when the host is null.
 */
package app.coach.ui2

import app.ui.MessageHost

class DispatchStringCoroutine(
    val kind: Int,
    val messageHost: MessageHost?,
    val command: UiEvent,
) {
    suspend operator fun invoke() {
        val host = messageHost ?: return
        val message = when (kind) {
            0 -> (command as CoachEvent).message
            else -> (command as ShowEvent).message
        }
        host.show(message)
    }
}
