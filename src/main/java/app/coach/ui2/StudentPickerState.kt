/*
 * Picker state starts loading with no students, and selected is a set, so a repeated selection
 * collapses into one.
 */
package app.coach.ui2

data class StudentPickerState(
    val loading: Boolean = true,
    val students: List<app.coach.CoachStudentBrief> = emptyList(),
    val selected: Set<String> = emptySet(),
    val error: String? = null,
)
