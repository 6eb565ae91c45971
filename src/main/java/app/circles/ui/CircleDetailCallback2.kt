/*
 * Runs one of two callbacks chosen by kind. Kind 0 treats the argument as a CircleActivity, stores
 * it in state and loads that activity's signups. Any other kind treats the argument as a join
 * message, applies to join with it, then sets state to false.
 */
package app.circles.ui

import androidx.compose.runtime.MutableState
import com.cyrovia.app.data.repository.CircleActivity
import com.cyrovia.app.feature.circles.CircleDetailViewModel

class CircleDetailCallback2(
    private val kind: Int,
    private val viewModel: CircleDetailViewModel,
    private val state: MutableState<Any?>
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val activity = arg as CircleActivity
                state.value = activity
                viewModel.loadActivitySignups(activity.id)
            }
            else -> {
                val msg = arg as String
                viewModel.applyToJoin(msg)
                state.value = false
            }
        }
    }
}
