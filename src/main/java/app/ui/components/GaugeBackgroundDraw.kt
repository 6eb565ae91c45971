package app.ui.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.theme.ColorScheme
import gauge.GaugeSpec

/**
 * The court drawn behind a gauge: a shade from the top, the side lines from the base ends up to
 * the two arc points, the line joining those points, a dot on each and a glow near the top right.
 */
class GaugeBackgroundDraw(
    val spec: GaugeSpec,
    val palette: ColorScheme,
    val shadeBrush: Brush,
    val lineColor: Color,
    val leftPoint: Offset,
    val rightPoint: Offset,
    val strokeWidth: Float,
    val baseStart: Offset,
    val baseEnd: Offset,
    val height: Float,
    val lineColorStrong: Color,
    val width: Float,
    val glowBrush: Brush,
    val glowRadius: Float,
    val glowCenter: Offset,
    val dotRadius: Float,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        scope.drawRect(shadeBrush)
        scope.drawCircle(glowBrush, glowRadius, glowCenter)
        scope.drawLine(lineColor, baseStart, leftPoint, strokeWidth)
        scope.drawLine(lineColor, baseEnd, rightPoint, strokeWidth)
        scope.drawLine(lineColorStrong, leftPoint, rightPoint, strokeWidth)
        scope.drawLine(lineColorStrong, Offset(0f, height), Offset(width, height), strokeWidth)
        scope.drawCircle(lineColorStrong, dotRadius, leftPoint)
        scope.drawCircle(lineColorStrong, dotRadius, rightPoint)
    }
}
