/*
 * Captures color, modifier and enabled and, when invoked during composition, passes them unchanged
 * to ComposeHelpers.LabelText.
 */
package app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

class LabelUpdater(
    private val color: Color,
    private val modifier: Modifier,
    private val enabled: Boolean
) {
    @Composable
    operator fun invoke() = ComposeHelpers.LabelText(color, modifier, enabled)
}
