/*
 * Measures each child with the minimum sizes dropped but the incoming maximums kept, then places
 * the children left to right at a fixed step along the top edge.
 */
package app.ui.components

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import app.format.Dimens

class SpacedLayoutPolicy(private val spacing: Dp) : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val placeables = measurables.map { it.measure(constraints.copy(minWidth = 0, minHeight = 0)) }
        // Neighbouring items overlap by Dimens.MediumDpAlt
        val spacingPx = (spacing - Dimens.MediumDpAlt).roundToPx()
        val spacingStep = spacing.roundToPx()
        // The width is the last child's offset plus one full spacing. For example, three children
        // with a 20 px step and a 24 px spacing give 2 × 20 + 24 = 64 px, and no children give 0 ×
        // 0.
        val width = if (placeables.isEmpty()) 0 else ((placeables.size - 1) * spacingPx) + spacingStep
        // The height is always one spacing, whatever size the children measured.
        val height = if (placeables.isEmpty()) 0 else spacingStep
        return layout(width, height) { placeables.forEachIndexed { index, placeable -> placeable.place(index * spacingPx, 0) } }
    }
}
