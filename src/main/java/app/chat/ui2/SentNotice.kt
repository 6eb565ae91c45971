/*
 * Outcome of a successful send to a chat, flagging invite and pending review.
 */
package app.chat.ui2

data class SentNotice(val chatId: String, val isInvite: Boolean, val pendingReview: Boolean) : ChatEvent, InviteOutcome
