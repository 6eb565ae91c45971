package com.cyrovia.app.data.repository

import androidx.compose.runtime.Composable
import app.ui.components.TitledSheet
import app.ui.components.TmOptionRow

/**
 * The sheet of things a user can create: a match or a post. Choosing one closes the sheet and
 * then runs its action.
 */
@Composable
fun CreateOptionsSheet(
    visible: Boolean,
    onDismiss: () -> Any?,
    onCreateMatch: () -> Any?,
    onCreatePost: () -> Any?,
) {
    TitledSheet(visible, { onDismiss() }) {
        TmOptionRow("\u53d1\u8d77\u7403\u5c40", {
            onDismiss()
            onCreateMatch()
        })
        TmOptionRow("\u53d1\u52a8\u6001", {
            onDismiss()
            onCreatePost()
        })
    }
}
