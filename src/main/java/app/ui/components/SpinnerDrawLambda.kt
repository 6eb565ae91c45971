/*
 * Draws a round spinner face: a filled disc in color, then two secondaryColor arcs whose circles
 * sit outside the disc to its left and right. Clipping keeps only the parts of the arcs inside the
 * disc. Every size scales with the radius, so the drawing fits any canvas.
 */
package app.ui.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath

class SpinnerDrawLambda(
    val color: Color,
    val secondaryColor: Color,
) : Function1<DrawScope, Unit> {
    override fun invoke(scope: DrawScope) {
        // The shorter side sets the radius so the disc fits the canvas; a 100 by 80 canvas gives
        // radius 40, centred at (50, 40).
        val radius = scope.size.minDimension / 2f
        val center = Offset(scope.size.width / 2f, scope.size.height / 2f)

        scope.drawCircle(
            color = color,
            radius = radius,
            center = center,
        )

        val left = center.x - radius
        val top = center.y - radius
        val right = center.x + radius
        val bottom = center.y + radius

        val clipPath = Path().apply {
            addOval(Rect(left, top, right, bottom))
        }

        // The arcs are clipped to the circle drawn above.
        scope.clipPath(clipPath) {
            // With radius 40, each arc circle has radius 34 and its centre lies 46 from the disc
            // centre, so the arc comes within 12 of the middle; the stroke is 5.6 wide.
            val waveAmplitude = radius * 0.85f
            val waveOffset = radius * 1.15f
            val waveSize = androidx.compose.ui.geometry.Size(
                width = waveAmplitude * 2f,
                height = waveAmplitude * 2f,
            )
            val waveStroke = Stroke(width = radius * 0.14f, cap = StrokeCap.Round)

            // Sweeps from -45 to 45 degrees, the right side of a circle placed left of centre, so
            // this arc bows toward the middle.
            scope.drawArc(
                color = secondaryColor,
                startAngle = -45f,
                sweepAngle = 90f,
                useCenter = false,
                topLeft = Offset(center.x - waveOffset - waveAmplitude, center.y - waveAmplitude),
                size = waveSize,
                style = waveStroke,
            )

            // Mirrors the first arc: 135 to 225 degrees on a circle placed right of centre.
            scope.drawArc(
                color = secondaryColor,
                startAngle = 135f,
                sweepAngle = 90f,
                useCenter = false,
                topLeft = Offset(center.x + waveOffset - waveAmplitude, center.y - waveAmplitude),
                size = waveSize,
                style = waveStroke,
            )
        }
    }
}
