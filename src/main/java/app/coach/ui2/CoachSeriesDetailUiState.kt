/*
 * Holds the coach series detail screen state: load status, loaded detail, pending action, menu and
 * dialog flags, and the student picker.
 */
package app.coach.ui2

import app.coach.ClassSeriesDetail
import app.coach.CoachStudentBrief
import coachui.PendingAction

data class CoachSeriesDetailUiState(
    val loading: Boolean,
    val error: String?,
    val detail: ClassSeriesDetail?,
    val busy: PendingAction?,
    val showMenu: Boolean,
    val showEndConfirm: Boolean,
    val removeTarget: CoachStudentBrief?,
    val picker: StudentPickerState?,
)
