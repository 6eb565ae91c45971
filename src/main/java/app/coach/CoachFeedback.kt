/*
 * Holds one coach feedback entry: its text, focus lists, timestamps, coach and title.
 */
package app.coach

data class CoachFeedback(
    val matchId: String?,
    val sessionStart: String?,
    val text: String?,
    val focus: List<String>,
    val focusLabels: List<String>,
    val updatedAt: String?,
    val coach: CoachBrief?,
    val title: String?
)
