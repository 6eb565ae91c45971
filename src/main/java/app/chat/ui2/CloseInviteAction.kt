/*
 * Callable that closes the view model's invite, then runs onDone; both variant branches do these
 * two steps in that order.
 */
package app.chat.ui2

import com.cyrovia.app.feature.messages.ChatViewModel

class CloseInviteAction(
    private val variant: Int,
    private val viewModel: ChatViewModel,
    private val onDone: () -> Unit,
) : () -> Unit {
    override fun invoke() = when (variant) {
        0 -> {
            viewModel.closeInvite()
            onDone()
        }
        else -> {
            viewModel.closeInvite()
                    onDone()
                }
    }
}
