/*
 * Builds the NavHost animation for one slot, chosen by kind: kinds 0 and 2 return enter
 * transitions and kinds 1 and else return exit transitions. Each first checks bothRoutesIn against
 * the routes set, and a match gets a plain 200 ms fade. Otherwise the wide flag picks a fade-only
 * variant or a horizontal slide combined with a fade.
 */
package app.navigation3

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import app.feature.coachui.EmptyScreen
import app.feature.coachui.SignedIntMapper
import app.theme.ThumbTokens
import app.util.bothRoutesIn

// Enter/exit transitions for the NavHost; [kind] selects which transition is built.
class NavHostLambda(private val routes: Set<*>, private val wide: Boolean, private val kind: Int) : (Any?) -> Any? {

    /**
     * p1 must be an AnimatedContentTransitionScope in every branch, so any other argument makes
     * the cast throw a ClassCastException.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val scope = p1 as AnimatedContentTransitionScope<*>
                // When bothRoutesIn does not match, kind 0 builds nothing itself and returns
                // whatever EmptyScreen.enterTransition gives for the same wide flag.
                if (bothRoutesIn(scope, routes)) fadeIn(TweenSpec(200, 0, ThumbTokens.pressedTint)) else EmptyScreen.enterTransition(wide)
            }
            1 -> {
                val scope = p1 as AnimatedContentTransitionScope<*>
                if (bothRoutesIn(scope, routes)) {
                    fadeOut(TweenSpec(200, 0, ThumbTokens.pressedTint))
                } else if (wide) {
                    // The 120 ms exit fade ends just as the delayed kind 2 fade-in begins.
                    fadeOut(tween(120, easing = ThumbTokens.hoveredTint))
                } else {
                    // Slide and fade run together: the slide takes 320 ms while the fade finishes
                    // after 120 ms, so the content is already invisible for most of the slide.
                    slideOutHorizontally(tween(320, easing = ThumbTokens.pressedTint), SignedIntMapper.NEGATE_THIRD).plus(fadeOut(tween(120, easing = ThumbTokens.hoveredTint)))
                }
            }
            2 -> {
                val scope = p1 as AnimatedContentTransitionScope<*>
                // The TweenSpec arguments are duration, delay and easing. In the wide and narrow
                // cases the 200 ms fade-in waits 120 ms, which is exactly the length of the exit
                // fade, so the screens do not overlap while both are visible.
                if (bothRoutesIn(scope, routes)) fadeIn(TweenSpec(200, 0, ThumbTokens.pressedTint)) else if (wide) fadeIn(TweenSpec(200, 120, ThumbTokens.pressedTint)) else slideInHorizontally(tween(320, easing = ThumbTokens.pressedTint), SignedIntMapper.NEGATE_ZERO).plus(fadeIn(TweenSpec(200, 120, ThumbTokens.pressedTint)))
            }
            else -> {
                val scope = p1 as AnimatedContentTransitionScope<*>
                if (bothRoutesIn(scope, routes)) {
                    fadeOut(TweenSpec(200, 0, ThumbTokens.pressedTint))
                } else if (wide) {
                    fadeOut(tween(120, easing = ThumbTokens.hoveredTint))
                } else {
                    // This branch is the same as kind 1 except for the offset function: it passes
                    // SignedIntMapper.IDENTITY where kind 1 passes NEGATE_THIRD.
                    slideOutHorizontally(tween(320, easing = ThumbTokens.pressedTint), SignedIntMapper.IDENTITY).plus(fadeOut(tween(120, easing = ThumbTokens.hoveredTint)))
                }
            }
        }
    }
}
