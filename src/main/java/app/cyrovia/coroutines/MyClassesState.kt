/*
 * Holds one immutable snapshot of the classes screen: upcoming and past classes and coach
 * feedback, each with its own cursor, plus lessons, a coach filter and loading, paging, busy and
 * error fields.
 */
package app.cyrovia.coroutines

import app.coach.CoachFeedback
import app.coach.MyClassItem
import app.coach.MyLessonAccount

data class MyClassesState(
    val upcoming: List<MyClassItem>,
    val past: List<MyClassItem>,
    val upcomingCursor: String?,
    val pastCursor: String?,
    val feedback: List<CoachFeedback>,
    val feedbackCursor: String?,
    val coachFilter: String?,
    val lessons: List<MyLessonAccount>,
    val loading: Boolean,
    val paging: Set<String>,
    val busy: String?,
    val error: String?,
)
