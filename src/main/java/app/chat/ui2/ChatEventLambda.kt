/*
 * Handles chat screen callbacks that take one argument, with an integer code choosing the branch;
 * each branch casts the argument to its expected type, updates a shared Compose state and calls
 * the chat view model.
 */
package app.chat.ui2

import androidx.compose.runtime.MutableState
import com.cyrovia.app.data.repository.CircleActivity
import com.cyrovia.app.feature.messages.ChatViewModel

// Shared handler for several chat screen callbacks taking one argument; action selects which one runs.
private class ChatEventLambda(
    private val viewModel: ChatViewModel,
    private val state: MutableState<Any?>,
    private val action: Int
) : Function1<Any?, Unit> {
    /**
     * Defaults to code 0, which forwards a message.
     */
    constructor(state: MutableState<Any?>, viewModel: ChatViewModel) : this(viewModel, state, 0)

    override fun invoke(arg: Any?) {
        when (action) {
            0 -> {
                val friendId = arg as String
                // The state holds the message picked for forwarding; it is cleared first, and a
                // null message means nothing is forwarded.
                val message = state.value as UiMessage?
                state.value = null
                if (message != null) {
                    viewModel.forwardMessage(friendId, message)
                }
            }
            1 -> {
                val act = arg as CircleActivity
                val activityId = act.id
                state.value = activityId
                viewModel.loadActivitySignups(activityId)
            }
            2 -> {
                val content = arg as String
                state.value = false
                viewModel.updateCircleAnnouncement(content)
            }
            else -> {
                // Works like code 1, but it is given the activity id directly.
                val activityId = arg as String
                state.value = activityId
                viewModel.loadActivitySignups(activityId)
            }
        }
    }
}
