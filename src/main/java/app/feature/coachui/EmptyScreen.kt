package app.feature.coachui

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInHorizontally
import app.theme.ThumbTokens

/** Transitions of a screen pushed onto the stack. */
object EmptyScreen {
    /**
     * Wide layouts fade the new screen in after 120 ms; narrow ones also slide it in from the right,
     * the mirror of the pop-enter transition.
     */
    fun enterTransition(wide: Boolean): EnterTransition =
        if (wide) {
            fadeIn(TweenSpec(200, 120, ThumbTokens.pressedTint))
        } else {
            slideInHorizontally(tween(320, easing = ThumbTokens.pressedTint), SignedIntMapper.IDENTITY)
                .plus(fadeIn(TweenSpec(200, 120, ThumbTokens.pressedTint)))
        }
}
