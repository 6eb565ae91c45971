package app.feed

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController

object FeedUiHelpers {
    /** Whether the soft keyboard shows while a draft is typed, and how to put it away. */
    class DraftState(val isKeyboardVisible: Boolean, private val dismiss: () -> Unit) {
        /** Hides the keyboard and takes the focus off the field. */
        fun dismissKeyboard() = dismiss()
    }

    /** The keyboard's state, renewed whenever the keyboard shows or hides. */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun rememberDraftState(): DraftState {
        val visible = WindowInsets.isImeVisible
        val focusManager = LocalFocusManager.current
        val keyboard = LocalSoftwareKeyboardController.current
        return remember(visible, focusManager, keyboard) {
            DraftState(visible) {
                keyboard?.hide()
                focusManager.clearFocus()
            }
        }
    }
}
