package app.chat.ui2

import androidx.compose.runtime.MutableState

class SubmitNoteAction(
    private val variant: Int,
    private val noteText: String?,
    private val onSubmit: (String) -> Unit,
    private val state: MutableState<Any?>,
) : () -> Unit {
    /**
     * Variant 0 expects a Boolean in state; other variants expect a ChatUiState there, or the cast
     * throws.
     */
    override fun invoke() {
        when (variant) {
            0 -> {
                state.value = false
                noteText?.let(onSubmit)
            }
            // Falls back to the id held in the chat state when none was given
            else -> (noteText ?: (state.value as ChatUiState).targetUserId)
                ?.takeIf { it.isNotBlank() }
                ?.let(onSubmit)
        }
    }
}
