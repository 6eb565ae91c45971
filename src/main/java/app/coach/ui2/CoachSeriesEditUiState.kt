/*
 * Holds immutable state for the series edit flow: the current step, the form and its field errors,
 * flags for the open map, time sheet, apply dialog and student picker, the picked students, and a
 * today date that the caller supplies.
 */
package app.coach.ui2

import app.coach.CoachStudentBrief
import java.time.LocalDate

data class CoachSeriesEditUiState(
    val editing: Boolean,
    val loading: Boolean = false,
    val loadError: String? = null,
    val step: SeriesEditStep = SeriesEditStep.TimePlace,
    val form: SeriesForm,
    val original: SeriesForm? = null,
    val firstDateLocked: Boolean = false,
    val errors: Map<String, String> = emptyMap(),
    val submitting: Boolean = false,
    val showMap: Boolean = false,
    val showTimeSheet: Boolean = false,
    val showApplyDialog: Boolean = false,
    val address: String? = null,
    val picker: StudentPickerState? = null,
    val pickedStudents: List<CoachStudentBrief> = emptyList(),
    val today: LocalDate,
) {

}
