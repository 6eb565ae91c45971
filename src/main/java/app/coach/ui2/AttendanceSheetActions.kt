package app.coach.ui2

import app.ui.components.AttendanceStatus

/**
 * The callbacks of the attendance sheet: close it, mark one student, mark everyone present, add a
 * student, confirm, write feedback from the result, and leave the result.
 */
data class AttendanceSheetActions(
    val onDismiss: () -> Unit,
    val onMark: (String, AttendanceStatus) -> Unit,
    val onAllPresent: () -> Unit,
    val onAddStudent: () -> Unit,
    val onConfirm: () -> Unit,
    val onWriteFeedback: () -> Unit,
    val onDone: () -> Unit,
)
