package app.ui.attendance

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import app.coach.ui.CoachUiLambda
import app.coach.ui2.AttendanceSheetActions
import app.coach.ui2.AttendanceSheetState
import app.ui.components.TmBottomSheet

/**
 * A session's attendance sheet while [visible]: the roster to mark (CoachUiLambda's attendance body, kind 6) or,
 * once confirmed, the server's result. Closing it is the actions' onDismiss; it can't close while saving.
 */
@Composable
fun AttendanceSheet(visible: Boolean, state: AttendanceSheetState?, actions: AttendanceSheetActions) {
    TmBottomSheet(visible, actions.onDismiss, title = "管签到", dismissible = state?.submitting != true) {
        CoachUiLambda(state, state?.result, actions, 6)(this, currentComposer, 0)
    }
}
