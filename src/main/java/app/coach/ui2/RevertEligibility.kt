package app.coach.ui2

/** Whether a ledger entry can be reverted, by CoachDateUtils.revertEligibility. */
sealed interface RevertEligibility

/** Not revertible, with the reason to show. */
sealed interface MessageAction : RevertEligibility

/** Attendance entries are changed through their session (matchId), not reverted. */
data class MatchLinkedAction(val matchId: String?) : RevertEligibility

data object RevertAllowed : RevertEligibility

/** A form field that failed validation and the text to show for it. */
data class ValidationError(val field: String, val message: String)
