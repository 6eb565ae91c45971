package app.coach

import java.util.ArrayList

/**
 * Coach students, the cursor for fetching more, and optional overview counts.
 */
data class CoachStudentList(
    val items: List<CoachStudentBrief>,
    val nextCursor: String?,
    // Overview counts for the list; null when absent.
    val counts: CoachStudentCounts?
)
