/*
 * Callback that clears the sending flag and forwards a user id to onSelected; variant 0 does so
 * for any id, while other variants ignore blank ids and leave the flag untouched.
 */
package app.chat.ui2

import androidx.compose.runtime.MutableState

class UserIdCallback(
    private val variant: Int,
    private val onSelected: (String) -> Unit,
    private val sendingState: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(userId: String) {
        when (variant) {
            0 -> {
                sendingState.value = false
                onSelected(userId)
            }
            else -> {
                if (userId.isNotBlank()) {
                    sendingState.value = false
                    onSelected(userId)
                }
            }
        }
    }
}
