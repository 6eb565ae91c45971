/*
 * Outcome of a failed send, with its message and whether to offer verification.
 */
package app.chat.ui2

data class SendFailed(val message: String, val offerVerification: Boolean) : ChatEvent, InviteOutcome
