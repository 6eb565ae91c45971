/*
 * Search state starts idle with an empty query, no items, no error and a null cursor.
 */
package app.coach.ui2

import app.coach.CoachStudentBrief

data class StudentSearchState(
    val items: List<CoachStudentBrief> = emptyList(),
    val query: String = "",
    val cursor: String? = null,
    val loading: Boolean = false,
    val error: String? = null,
)
