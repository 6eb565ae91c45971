/*
 * Shimmer provides a looping 0-to-1 progress state to its content through shimmerLocal, or null
 * when its theme flag is set, so readers must handle null. The pulse modifiers spring the scale
 * toward a target while enabled and back to 1 when disabled. shimmerModifier grows content from
 * zero scale once, when it enters composition.
 */
package app.feature.coachui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import app.format.StatusBarTheme
import app.theme.SpringToken
import app.theme.SpringTokens
import app.theme.ThumbTokens

/**
 * Null is also the value seen outside any Shimmer, and a change of the provided value recomposes
 * the whole subtree below the provider.
 */
internal val shimmerLocal = staticCompositionLocalOf<State<Float>?>{ null }

@Composable
fun Shimmer(content: @Composable () -> Unit) {
    val noMotion: Boolean = StatusBarTheme.localShapes.current
    // In each 1400 ms cycle the value runs linearly from 0 to 1, then jumps back to 0.
    val state = if (noMotion) null else rememberInfiniteTransition(label = "tmShimmerTimeline").animateFloat(
        initialValue = 0.0f, targetValue = 1.0f,
        animationSpec = infiniteRepeatable(
            tween(durationMillis = 1400, easing = LinearEasing),
            repeatMode = RepeatMode.Restart), label = "tmShimmerTimelineProgress")
    CompositionLocalProvider(shimmerLocal provides state, content)
}

fun Modifier.pulseWithScale(enabled: Boolean, scale: Float, spring: SpringToken): Modifier = composed {
    // While enabled the content springs up to the given scale, and back to 1 when disabled.
    val current by androidx.compose.animation.core.animateFloatAsState(if (enabled) scale else 1.0f,
        androidx.compose.animation.core.spring(spring.dampingRatio, spring.stiffness), label = "pulse")
    // The layer scales around its center by default and leaves the layout size unchanged.
    graphicsLayer { scaleX = current; scaleY = current }
}

/**
 * Defaults to a 12% enlargement driven by the standard spring token.
 */
fun Modifier.pulse(enabled: Boolean, scale: Float = 1.12f): Modifier = pulseWithScale(enabled, scale, SpringTokens.standardSpring)

fun Modifier.shimmerModifier(): Modifier = composed {
    // The value starts at 0, so the content draws at zero scale until the animation begins.
    val scale = remember { Animatable(0.0f) }
    // The Unit key runs this once per entry into composition: 150 ms at zero scale, then growth to
    // full size over 200 ms.
    androidx.compose.runtime.LaunchedEffect(Unit) {
        scale.animateTo(1.0f,
            animationSpec = tween(durationMillis = 200, delayMillis = 150, easing = ThumbTokens.pressedTint)) }
    // Reading scale.value inside this block updates the layer without recomposing.
    graphicsLayer {
        scaleX = scale.value
        scaleY = scale.value
    }
}
