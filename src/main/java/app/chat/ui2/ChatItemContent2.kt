/*
 * Renders one chat message through ChatMessages, passing along the stored message, avatar flag,
 * state and actions.
 */
package app.chat.ui2

import androidx.compose.runtime.Composable

class ChatItemContent2(
    val message: UiMessage,
    val showAvatar: Boolean,
    val state: ChatState,
    val actions: ChatActions,
    val kind: Int,
) {

    @Composable
    operator fun invoke() {
        // Every kind value leads to the same call with identical arguments.
        when (kind) {
            0 -> ChatMessages(message, showAvatar, state, actions)
            1 -> ChatMessages(message, showAvatar, state, actions)
            else -> ChatMessages(message, showAvatar, state, actions)
        }
    }
}
