/*
 * Computes one clamped scroll position from the padding, the offset and the viewport size. It then
 * moves the ScrollState there by a relative delta, either instantly or with a 200 ms tween.
 */
package app.ui.components

import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.IntState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.roundToInt
import app.theme.TmEasing

// Scrolls so that extraOffset, measured past the left content padding, ends up in the middle of the viewport.
internal suspend fun ScrollToCenterContinuation(
    extraOffset: Float,
    density: Density,
    scrollState: ScrollState,
    snap: Boolean,
    size: IntState,
    contentPadding: PaddingValues,
) {
    // Skips the whole step when size or extraOffset is 0, so an offset of exactly 0 never scrolls.
    if (size.intValue != 0 && extraOffset != 0f) {
        val defaultOffset = with(density) { contentPadding.calculateLeftPadding(LayoutDirection.Ltr).toPx() }
        // Example: 16 px of padding, an offset of 500 and a size of 400 give 16 + 500 - 200 = 316.
        val centered = (defaultOffset + extraOffset - size.intValue / 2f).roundToInt()
        // Clamping keeps the target within 0..maxValue; for example, a negative result scrolls to
        // 0.
        val target = centered.coerceIn(0, scrollState.maxValue)
        if (snap) {
            // scrollBy and animateScrollBy take a distance, so the target becomes target minus the
            // current value.
            scrollState.scrollBy((target - scrollState.value).toFloat())
        } else {
            scrollState.animateScrollBy(
                (target - scrollState.value).toFloat(),
                tween(durationMillis = 200, delayMillis = 0, easing = TmEasing.Standard),
            )
        }
    }
}
