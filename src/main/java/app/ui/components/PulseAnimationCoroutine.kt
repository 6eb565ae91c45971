package app.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import app.theme.MotionTokens
import kotlinx.coroutines.delay

/**
 * Animates [pulseAlpha] to full opacity; a negative [ignore] leaves it untouched.
 */
internal suspend fun pulseCount(
    ignore: Int,
    pulseAlpha: Animatable<Float, *>,
    mote: Boolean,
) {
    if (ignore >= 0) {
        // Reduced motion gets a fixed 200 ms tween instead of the spring.
        pulseAlpha.animateTo(1f, if (mote) tween(200, 0, MotionTokens.easingStandard) else spring(0.6f, 195f))
    }
}

/**
 * Animates [pulseAlpha] to full opacity, delayed by [ignore] unless [mote] is set.
 */
internal suspend fun pulseLoop(
    mote: Boolean,
    pulseAlpha: Animatable<Float, *>,
    ignore: Int,
) {
    if (!mote) {
        // Staggered by index: ignore 0 waits 60 ms, ignore 2 waits 180 ms. The Long literal keeps
        // the product in Long.
        delay((ignore + 1L) * 60)
        pulseAlpha.animateTo(1f, tween(360, 0, MotionTokens.easingEmphasized))
    } else {
        pulseAlpha.animateTo(1f, tween(200, 0, MotionTokens.easingStandard))
    }
}
