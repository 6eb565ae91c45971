/*
 * Runs one chat screen action chosen by an integer code: each branch sets a shared Compose state
 * and calls the chat view model, with codes 0 to 2 writing false and codes 3 and 4 writing true.
 */
package app.chat.ui2

import androidx.compose.runtime.MutableState
import com.cyrovia.app.feature.messages.ChatViewModel

// Shared handler for several chat screen callbacks; action selects which one runs.
private class ChatActionLambda2(
    private val viewModel: ChatViewModel,
    private val state: MutableState<Any?>,
    private val action: Int
) : Function0<Unit> {
    /**
     * Code 5 selects the else branch, which cancels an activity signup.
     */
    constructor(state: MutableState<Any?>, viewModel: ChatViewModel) : this(viewModel, state, 5)

    override fun invoke() {
        when (action) {
            0 -> {
                state.value = false
                viewModel.openInvite()
            }
            1 -> {
                state.value = false
                viewModel.unblockPeer()
            }
            2 -> {
                state.value = false
                viewModel.blockPeer()
            }
            3 -> {
                state.value = true
                viewModel.confirmPendingSend()
            }
            4 -> {
                state.value = true
                viewModel.sendInvite()
            }
            else -> {
                // The state must hold a String or null here, and it is reset to null even when
                // nothing was cancelled.
                val activityId = state.value as String?
                if (activityId != null) {
                    viewModel.cancelCircleActivitySignup(activityId)
                }
                state.value = null
            }
        }
    }
}
