package app.circles.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

/**
 * A field of the circle settings' basic info, by [index]: 0 the name, 1 the description, else the row of type chips;
 * the form's lowered content (CircleIntroLambda) draws them.
 */
class CircleFieldContent(
    private val editor: CircleSettingsUiState,
    private val callbacks: CircleSettingsActions,
    private val index: Int,
) {
    @Composable
    fun Content() {
        CircleIntroLambda(editor, callbacks, index)(currentComposer, 0)
    }
}
