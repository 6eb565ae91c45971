/*
 * Reports whether the user is a coach, whether tools are enabled, and counts.
 */
package app.coach

data class CoachStatus(
    val isCoach: Boolean,
    val toolsEnabled: Boolean,
    val counts: CoachStatusCounts?
)
