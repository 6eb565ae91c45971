package app.coach

/** One load of "my classes": upcoming sessions, past ones and coach feedback, each with its own cursor. */
data class MyClassesPage(
    val upcoming: List<MyClassItem>,
    val upcomingCursor: String?,
    val history: MyClassesHistory,
    val feedback: MyFeedbackPage,
)

/** Past sessions and the cursor of their next page. */
data class MyClassesHistory(
    val past: List<MyClassItem>,
    val nextCursor: String?,
)

/** Feedback written by coaches and the cursor of its next page. */
data class MyFeedbackPage(
    val items: List<CoachFeedback>,
    val nextCursor: String?,
)
