package app.feature.coachui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.GraphicsLayerScope

/**
 * graphicsLayer block driven by two animated values; [mode] picks which value
 * drives alpha and which drives scale.
 */
class GraphicsLayerBlock2(
    private val mode: Int,
    private val fromValue: Animatable<Float, AnimationVector1D>,
    private val toValue: Animatable<Float, AnimationVector1D>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        // Only mode 0 gives alpha to fromValue; every other value, negatives included, swaps the
        // roles.
        when (mode) {
            // fromValue drives alpha, toValue drives scale.
            0 -> {
                scope.alpha = fromValue.value
                scope.scaleX = toValue.value
                scope.scaleY = toValue.value
            }
            // fromValue drives scale, toValue drives alpha.
            else -> {
                scope.scaleX = fromValue.value
                scope.scaleY = fromValue.value
                scope.alpha = toValue.value
            }
        }
    }
}
