/*
 * Adapts ChatViewModel calls into one untyped callback whose argument is cast per kind.
 */
package app.chat.ui2

import android.net.Uri
import com.cyrovia.app.feature.messages.ChatViewModel

// `kind` selects which chat action this callback performs.
class MessageActionLambda(private val viewModel: ChatViewModel, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(msg: Any?) {
        when (kind) {
            // Kinds 0 and 1 both sign up; a non-String argument throws ClassCastException.
            0 -> viewModel.signupCircleActivity(msg as String)
            1 -> viewModel.signupCircleActivity(msg as String)
            2 -> {
                val retryMsg = msg as ChatMessage
                viewModel.retryMessage(retryMsg.localId)
            }
            // A null selection returns without sending; every kind from 3 upward sends an image.
            3 -> viewModel.sendMediaMessage((msg as SelectedMedia?)?.uri ?: return, MessageType.IMAGE)

            else -> viewModel.sendMediaMessage((msg as SelectedMedia?)?.uri ?: return, MessageType.IMAGE)
        }
    }
}
