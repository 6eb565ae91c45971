/*
 * Groups a session summary with its coach, counts and the current user's view, each of which may
 * be null.
 */
package app.coach

data class ClassSessionDetail(
    val session: ClassSessionBrief?,
    val coach: CoachBrief?,
    val counts: ClassSessionCounts?,
    val me: ClassSessionMe?,
)
