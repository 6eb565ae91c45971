package app.coach.ui2

import app.coach.CoachStudentDetail

/**
 * Coach student detail UI state. [error] and [writeError] hold separate error messages.
 */
data class CoachStudentDetailState(
    val detail: CoachStudentDetail? = null,
    val loading: Boolean = true,
    val busy: Boolean = false,
    val error: String? = null,
    val writeError: String? = null,
)
