/*
 * Draws one of three effects, chosen by kind at construction, from the current value of a shared
 * Animatable. The owner animates progress and must cause redraws, since each call only reads
 * progress.value at that moment. Kind 0 needs a ContentDrawScope so it can draw the content
 * beneath its dots.
 */
package app.feature.coachui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

// kind 0 draws a burst of dots over the content, 1 a flash overlay, anything else a fading radial glow.
class ShimmerDrawing(private val progress: Animatable<Float, AnimationVector1D>, private val color: Color, private val kind: Int) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        when (kind) {
            0 -> {
                // The cast throws if the scope does not also hold content, as a plain DrawScope
                // does not.
                val contentScope = scope as ContentDrawScope
                contentScope.drawContent()
                val k = progress.value
                // Content is drawn before this check, so at rest (0 or 1) only the content shows.
                if (k <= 0.0f || k >= 1.0f) return
                // Example: minDimension 100px at k = 0.5 gives dots 45px from the center, at half
                // BurstDotRadius and alpha 0.5.
                val maxRadius = scope.size.minDimension * 0.9f * k
                val baseSize = scope.run { BurstDotRadius.toPx() }
                val dotAlpha = 1.0f - k
                val dotSize = baseSize * dotAlpha
                for (i in 0 until 8) {
                    // i = 0 gives -PI/2, the top of the circle, and the eight dots sit 45 degrees
                    // apart.
                    val angle = (i * 2 * PI / 8 - PI / 2).toFloat()
                    scope.drawCircle(color = color.copy(alpha = dotAlpha),
                        radius = dotSize, center = scope.center
                            .plus(Offset(cos(angle) * maxRadius, sin(angle) * maxRadius)))
                }
            }
            1 -> {
                // Clamping keeps the alpha factor within 0..1 even if progress overshoots.
                val k = progress.value.coerceIn(0.0f, 1.0f)
                if (k <= 0.0f) return
                scope.drawRect(color.copy(alpha = color.alpha * k))
            }
            else -> {
                val t = progress.value
                if (t <= 0.0f || t >= 1.0f) return
                // The radius grows from 0.5 × minDimension at t = 0 to 0.8 × minDimension at t =
                // 1.
                val maxRadius = (scope.size.minDimension / 2.0f) * 1.6f *
                        (0.625f + t * 0.375f)
                // The ring is solid out to 62.5% of the radius and fades to transparent at the
                // edge, while its alpha falls from 0.55 to 0.
                val ringMid = color.copy(alpha = (1.0f - t) * 0.55f)
                val ringFar = color.copy(alpha = 0.0f)
                scope.drawCircle(
                    brush = Brush.radialGradient(colorStops = *arrayOf(
                        Pair(0.0f, ringMid), Pair(0.625f, ringMid),
                        Pair(1.0f, ringFar)), center = scope.center, radius = maxRadius),
                    radius = maxRadius, center = scope.center)
            }
        }
    }
}
