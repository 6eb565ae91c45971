package app.feed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

/**
 * Circular progress ring drawn behind content.
 * The full track ring is always drawn; on top of it a round-capped arc sweeps
 * clockwise from the top (12 o'clock) by the current fraction, which is
 * [progress] when [useFixedProgress] is set and otherwise the current value
 * of [animatedProgress].
 */
class CircularProgressDrawer(
    private val trackColor: Color,
    private val useFixedProgress: Boolean,
    private val progress: Float,
    private val animatedProgress: Animatable<Float, AnimationVector1D>,
    private val progressColor: Color,
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        val strokeWidth = with(drawScope) { ProgressRingStrokeWidth.toPx() }
        // The stroke is centered on the arc path, so insetting by half keeps it inside the bounds.
        // For example, a 4px stroke in a 100px box gives a 96px arc at (2,2).
        val inset = strokeWidth / 2
        val arcSize = Size(drawScope.size.width - strokeWidth, drawScope.size.height - strokeWidth)
        drawScope.drawArc(
            color = trackColor,
            startAngle = 0f,
            sweepAngle = 360f,
            useCenter = false,
            topLeft = Offset(inset, inset),
            size = arcSize,
            style = Stroke(width = strokeWidth),
        )

        // This is a fraction scaled to degrees, so 0.25 sweeps 90° clockwise from 12 o'clock.
        val sweep = if (useFixedProgress) {
            progress
        } else {
            animatedProgress.value
        }
        // Zero or negative progress skips the arc, leaving only the track.
        if (sweep > 0f) {
            drawScope.drawArc(
                color = progressColor,
                startAngle = -90f,
                sweepAngle = sweep * 360f,
                useCenter = false,
                topLeft = Offset(inset, inset),
                size = arcSize,
                style = Stroke(width = strokeWidth, cap = StrokeCap.Round),
            )
        }
    }
}
