/*
 * A no-argument action that asks the view model to change a student's status and hands it a
 * StateResetAction on the given state.
 */
package app.coach.ui2

import androidx.compose.runtime.MutableState
import com.cyrovia.app.feature.coach.CoachStudentDetailViewModel

// mode 为 0 时把学员状态设为 active，其余情况设为 archived。
class StudentStatusAction(val viewModel: CoachStudentDetailViewModel, val onDone: MutableState<Any?>, val mode: Int) : () -> Unit {
    override fun invoke() {
        when (mode) {
            // Each branch builds its own StateResetAction with a different second argument.
            0 -> viewModel.update(status = "active", onSuccess = StateResetAction(onDone, 12))
            else -> viewModel.update(status = "archived", onSuccess = StateResetAction(onDone, 16))
        }
    }
}
