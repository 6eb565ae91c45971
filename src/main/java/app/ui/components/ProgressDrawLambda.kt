/*
 * Draws a rounded pill along the bottom edge of the drawn area, placed from a fractional progress
 * value read from shared state on every draw. The integer part of the progress picks an entry in
 * values, and the fractional part moves the pill toward the next entry. isCurved only supplies the
 * number of positions. Nothing is drawn when contentDescription is false, and tabs turns on
 * widening between positions.
 */
package app.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.format.Dimens
import kotlin.math.floor
import kotlin.math.sin

/**
 * drawBehind block that draws the indicator pill along the bottom edge,
 * moving between the x positions in [values].
 */
class ProgressDrawLambda(
    private val contentDescription: Boolean,
    private val isCurved: List<Any>,
    private val tabs: Boolean,
    private val values: FloatArray,
    private val color: Color,
    private val progressVisible: MutableState<() -> Float>,
) : (
    DrawScope,
) -> Unit {
    override fun invoke(p1: DrawScope) {
        if (contentDescription) {
            val popBackStackResumed: Float = progressVisible.value()
            // Clamped to 0..size-1, so isCurved needs at least one entry, and values must hold an
            // entry for each of its indices.
            val position: Float = popBackStackResumed.coerceIn(0f, (isCurved.size - 1).toFloat())
            val reviewMap: Int = floor(position).toInt().coerceIn(0, isCurved.lastIndex)
            val reviewArticle: Int = reviewMap + 1
            // At the last position there is no next entry, so both indices match and the pill
            // rests exactly on that entry.
            val srcStartInt: Int = if (reviewArticle > isCurved.lastIndex) isCurved.lastIndex else reviewArticle
            val srcTheta: Float = position - reviewMap
            val loadAfter: Float =
                with(p1) {
                    Dimens.indicatorWidth.toPx()
                }
            // Optionally stretch the pill while it is between two positions
            val notchWidth: Float = if (tabs) loadAfter * (1f + sin(Math.PI.toFloat() * srcTheta) * 0.6f) else loadAfter
            val unBinds: Float = values[reviewMap]
            // Values [0, 100, 200] with progress 1.25 give index 1, theta 0.25 and x = 100 + 100 *
            // 0.25 = 125; with tabs on, the width becomes about 1.42 indicator widths.
            val boolean: Float = (values[srcStartInt] - unBinds) * srcTheta + unBinds
            val offset: Float =
                with(p1) {
                    Dimens.indicatorHeight.toPx()
                }
            val offset2: Offset =
                Offset(
                    x = boolean,
                    y = p1.size.height - offset,
                )
            val size: Size =
                Size(
                    width = notchWidth,
                    height = offset,
                )
            // Half the height on both axes gives fully round ends.
            val cornerRadius: CornerRadius =
                CornerRadius(
                    x = offset / 2f,
                    y = offset / 2f,
                )
            p1.drawRoundRect(
                color = color,
                topLeft = offset2,
                size = size,
                cornerRadius = cornerRadius,
            )
        }
    }
}
