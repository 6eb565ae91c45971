/*
 * Picks the size animation from expanded alone. Expanded uses a default spring; otherwise it is a
 * 200 ms tween with ThumbTokens.pressedTint easing. The initial and target sizes play no part in
 * the choice.
 */
package app.home.ui

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.ui.unit.IntSize
import app.theme.ThumbTokens

internal class SizeTransitionSpec(
    private val expanded: Boolean,
) : Function2<IntSize, IntSize, FiniteAnimationSpec<IntSize>> {
    override fun invoke(initial: IntSize, target: IntSize): FiniteAnimationSpec<IntSize> {
        return if (expanded) spring() else tween(durationMillis = 200, delayMillis = 0, easing = ThumbTokens.pressedTint)
    }
}
