/*
 * Callable whose variant picks one of two actions on shared Compose state: variant 0 removes the
 * held activity signup for the held reason when both are set, then clears it; others send the
 * draft text, empty it and set targetState true.
 */
package app.chat.ui2

import androidx.compose.runtime.MutableState
import com.cyrovia.app.data.repository.ActivitySignup
import com.cyrovia.app.feature.messages.ChatViewModel

class SendMessageAction(
    private val variant: Int,
    private val viewModel: ChatViewModel,
    private val draftState: MutableState<Any?>,
    private val targetState: MutableState<Any?>,
) : () -> Unit {
    override fun invoke() {
        when (variant) {
            0 -> {
                val activitySignup = draftState.value as ActivitySignup?
                val reason = targetState.value as String?
                if (activitySignup != null && reason != null) {
                    viewModel.removeActivitySignup(reason, activitySignup.userId)
                }
                draftState.value = null
            }
            else -> {
                // draftState must hold a non-null String here.
                val it = draftState.value as String
                viewModel.sendTextMessage(it)
                draftState.value = ""
                targetState.value = true
            }
        }
    }
}
