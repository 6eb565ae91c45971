package app.circles.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import app.theme.AppSpacing
import app.ui.components.NumberTextField

/**
 * A field of the circle settings' basic info, by [index]: 0 the name (at most 30 characters), 1 the description (at
 * most 200, three lines), else the row of type chips (CircleEditContent block 5). Only managers can edit them.
 */
class CircleFieldContent(
    private val editor: CircleSettingsUiState,
    private val callbacks: CircleSettingsActions,
    private val index: Int,
) {
    @Composable
    fun Content() {
        when (index) {
            0 -> NumberTextField(
                value = editor.draftName,
                onValueChange = callbacks.onNameChange,
                placeholder = "如：周末网球小分队",
                maxLength = 30,
                enabled = editor.canManage,
            )
            1 -> NumberTextField(
                value = editor.draftDescription,
                onValueChange = callbacks.onDescriptionChange,
                placeholder = "选填",
                maxLength = 200,
                singleLine = false,
                maxLines = 3,
                enabled = editor.canManage,
            )
            else -> Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                CircleEditContent(editor, callbacks, 5).Content()
            }
        }
    }
}
