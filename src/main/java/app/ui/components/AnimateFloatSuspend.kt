/*
 * Moves a float Animatable to a target value: when enabled is true it jumps there at once,
 * otherwise it runs a 900 ms tween with no delay.
 */
package app.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import app.theme.ThumbTokens

internal suspend fun AnimateFloatSuspend(enabled: Boolean, animatable: Animatable<Float, *>, targetValue: Float) {
    if (enabled) {
        animatable.snapTo(targetValue)
    } else {
        animatable.animateTo(targetValue, tween(
            durationMillis = 900, delayMillis = 0,
            easing = ThumbTokens.disabledTint
        ))
    }
}
