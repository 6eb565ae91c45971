/*
 * Draws up to two stroked circles in the accent color, one for each captured progress value, with
 * radius growing and the color factor shrinking as progress rises. A value at or below 0, or at or
 * above 1, is skipped.
 */
package app.feature.coachui

import i2.g0_2
import q1.w_2
import kotlin.jvm.internal.Lambda
import kotlin.math.max

class PulseDrawLambda(
    @JvmField val sizeFactor: Float,
    @JvmField val startAlpha: u.d_2,
    @JvmField val endAlpha: u.d_2,
    @JvmField val color: Long,
) : Lambda<Any>(1), Function1<Any?, Any> {
    override fun invoke(target: Any?): Any {
        val contentScope = target as s1.c_2
        val drawScope = contentScope as g0_2
        drawScope.b()
        val canvasScope: s1.e_2 = drawScope.b
        // With values 100 and 60 from c() and a sizeFactor of 1.5, the radius is 100 × 0.8 × 1.5 =
        // 120.
        val radius = max(p1.f_2.d(canvasScope.c()), p1.f_2.b(canvasScope.c())) * 0.8f * sizeFactor
        val stroke = s1.h_2(drawScope.Z(PulseDefaults.strokeWidth), 0.0f, 0, 0, null, 30)
        for (number in listOf(startAlpha.d() as Float, endAlpha.d() as Float)) {
            val progress = number.toFloat()
            // Only rings that are mid-animation are drawn
            if (!(progress <= 0.0f) && !(progress >= 1.0f)) {
                // At progress 0.25 the circle uses 0.25 of the radius, and the factor given to
                // w_2.b is 0.75 × 0.9 = 0.675 times w_2.d(color).
                s1.e_2.g(
                    contentScope,
                    w_2.b(color, (1.0f - progress) * w_2.d(color) * 0.9f),
                    progress * radius,
                    canvasScope.k0(),
                    stroke,
                    104,
                )
            }
        }
        return Unit
    }
}
