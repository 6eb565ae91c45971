package app.coach.ui2

import java.time.LocalDate

/**
 * today is kept in state, so every date check reads the same day rather than the clock.
 */
data class CoachSeriesEditUiState(
    val editing: Boolean,
    val loading: Boolean,
    val loadError: String?,
    val step: SeriesEditStep,
    val form: SeriesForm,
    val original: SeriesForm?,
    val firstDateLocked: Boolean,
    val errors: Map<String, Any>,
    val submitting: Boolean,
    val showMap: Boolean,
    val showTimeSheet: Boolean,
    val showApplyDialog: Boolean,
    val address: String?,
    val picker: PickerState?,
    val pickedStudents: List<Any>,
    val today: LocalDate,
) {

}
