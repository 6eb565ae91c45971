/*
 * Moves alpha and destinationAlpha to their destination values, either animating both or snapping
 * both, and does nothing at all when skipWhenHidden is set.
 */
package app.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.AlphaAnimationContinuation(
    skipWhenHidden: Boolean,
    alpha: Animatable<Float, *>,
    saved: Boolean,
    currentDestination: Float,
    destinationAlpha: Animatable<Float, *>,
    startDestination: Float,
) {
    if (skipWhenHidden) return
    if (alpha.value != 0f && !saved) {
        // alpha animates in a child coroutine of the receiver scope, so this call returns once
        // destinationAlpha's spring settles, possibly while alpha is still moving.
        launch {
            alpha.animateTo(currentDestination)
        }
        destinationAlpha.animateTo(startDestination, spring(dampingRatio = 0.8f, stiffness = 438.6f))
        return
    }
    alpha.snapTo(targetValue = currentDestination)
    destinationAlpha.snapTo(targetValue = startDestination)
}
