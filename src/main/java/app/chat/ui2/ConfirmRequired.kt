/*
 * Carries a pending message and its prompt text when sending needs user confirmation.
 */
package app.chat.ui2

data class ConfirmRequired(val pending: PendingMessage, val message: String) : ChatEvent, InviteOutcome
