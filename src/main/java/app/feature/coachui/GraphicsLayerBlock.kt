/*
 * Writes an Animatable's current value into a q0 through its b, y, h and k setters, with kind
 * choosing between two mappings.
 */
package app.feature.coachui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import com.cyrovia.app.data.repository.MathUtils
import kotlin.jvm.internal.Lambda
import q1.q0

class GraphicsLayerBlock(
    private val state: Animatable<Float, AnimationVector1D>,
    private val visible: Boolean,
    private val offsetDistance: Float,
    private val kind: Int
) : Lambda<Unit>(1), (q0) -> Unit {
    override fun invoke(q: q0) {
        when (kind) {
            0 -> {
                q.b(state.value)
                // In kind 0, y shrinks to 0 as the value rises to 1. For example, value 0.25 with
                // offsetDistance 40 gives 30. When not visible, y is 0.
                q.y(
                    if (visible) (1f - state.value) * offsetDistance else 0f
                )
            }
            else -> {
                val floatValue = state.value
                // Only b is clamped; y and the scale below use the raw value.
                q.b(MathUtils.coerceInFloat(floatValue, 0f, 1f))
                if (!visible) {
                    q.y(offsetDistance * (1f - floatValue))
                    // Scale grows from 0.6 to 1 with the progress.
                    val f2 = (floatValue * 0.39999998f) + 0.6f
                    // For example, value 0.5 gives 0.8 for both h and k.
                    q.h(f2)
                    q.k(f2)
                }
            }
        }
    }
}
