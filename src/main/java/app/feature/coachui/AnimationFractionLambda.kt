package app.feature.coachui

import app.callbacks.c0_2
import com.cyrovia.app.data.repository.MathUtils
import d0.w_2
import kotlin.jvm.internal.Lambda
import app.viewmodel.v1_2
import x0.y0_2

/**
 * Fraction in [0, 1] of how far the first visible item has been scrolled past [start],
 * over [range]; 1 once the first item is no longer the top one.
 */
class AnimationFractionLambda(
    private val source: v1_2,
    private val start: Float,
    private val range: Float,
    private val kind: Int
) : Lambda<Float>(0), () -> Float {
    override fun invoke(): Float {
        // kind 0 reads its offsets through c0_2 and any other kind through w_2; both branches
        // compute the fraction the same way.
        return when (kind) {
            0 -> {
                val e = source as c0_2
                // The fraction is computed only while the first value is 0 or less; otherwise the
                // result is 1. For example, start 0, range 200 and offset 50 give 0.25.
                if ((e.d.b as y0_2).f() <= 0) MathUtils.coerceInFloat(
                    ((e.d.c as y0_2).f() - start) / range,
                    0f,
                    1f
                ) else 1f
            }
            else -> {
                val e = source as w_2
                if ((e.a.e as y0_2).f() <= 0) MathUtils.coerceInFloat(
                    ((e.a.f as y0_2).f() - start) / range,
                    0f,
                    1f
                ) else 1f
            }
        }
    }
}
