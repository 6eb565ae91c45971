package app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Captures a modifier, a color and an elevation and, when invoked during composition, draws
 * ComposeHelpers.ModifiedSurface with them in that order.
 */
class ModifiedContentUpdater(
    private val modifier: Modifier,
    private val color: Color,
    private val elevation: Float
) {
    @Composable
    operator fun invoke() = ComposeHelpers.ModifiedSurface(modifier, color, elevation)
}
