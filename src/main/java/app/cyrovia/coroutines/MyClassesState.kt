package app.cyrovia.coroutines

/**
 * paging is a set so several lists can each have a page load in flight at once.
 */
data class MyClassesState(
    val upcoming: List<EnrollmentRecord>,
    val past: List<EnrollmentRecord>,
    val upcomingCursor: String?,
    val pastCursor: String?,
    val feedback: List<EnrollmentRecord>,
    val feedbackCursor: String?,
    val coachFilter: String?,
    val lessons: List<String>,
    val loading: Boolean,
    val paging: Set<String>,
    val busy: String?,
    val error: String?,
)
