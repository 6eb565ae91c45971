package app.navigation3

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.TweenSpec
import app.feature.coachui.EmptyScreen
import app.feature.coachui.SignedIntMapper
import app.theme.ThumbTokens
import app.util.bothRoutesIn

// Enter/exit transitions for the NavHost; [kind] selects which transition is built.
class NavHostLambda(private val routes: Set<*>, private val wide: Boolean, private val kind: Int) : (Any?) -> Any? {

    /**
     * Kinds 0 and 2 build enter transitions and every other kind builds an exit transition. p1
     * must be an AnimatedContentTransitionScope, or the cast throws.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val scope = p1 as AnimatedContentTransitionScope<*>
                // When both routes are in the set, a 200 ms tween with no delay is used. Otherwise
                // the result comes from EmptyScreen and depends only on wide.
                if (bothRoutesIn(scope, routes)) t.b0_2.c(TweenSpec(200, 0, ThumbTokens.pressedTint), 2) else EmptyScreen.enterTransition(wide)
            }
            1 -> {
                val scope = p1 as AnimatedContentTransitionScope<*>
                if (bothRoutesIn(scope, routes)) {
                    t.b0_2.d(TweenSpec(200, 0, ThumbTokens.pressedTint), 2)
                } else if (wide) {
                    t.b0_2.d(u.e_2.s(120, 2, ThumbTokens.hoveredTint), 2)
                } else {
                    // Narrow layouts add a 320 transition to the same 120 one the wide branch
                    // uses, so both run together.
                    ExitTransition(t.d1_2(null, t.b1_2(u.e_2.s(320, 2, ThumbTokens.pressedTint), h1.n_2(2, SignedIntMapper.NEGATE_THIRD)), null, null, null, 61)).plus(t.b0_2.d(u.e_2.s(120, 2, ThumbTokens.hoveredTint), 2))
                }
            }
            2 -> {
                val scope = p1 as AnimatedContentTransitionScope<*>
                // The wide and narrow enters wait 120 ms before a 200 ms tween, so they end at 320
                // ms, the same 320 the narrow transition uses.
                if (bothRoutesIn(scope, routes)) t.b0_2.c(TweenSpec(200, 0, ThumbTokens.pressedTint), 2) else if (wide) t.b0_2.c(TweenSpec(200, 120, ThumbTokens.pressedTint), 2) else EnterTransition(t.d1_2(null, t.b1_2(u.e_2.s(320, 2, ThumbTokens.pressedTint), h1.n_2(1, SignedIntMapper.NEGATE_ZERO)), null, null, null, 61)).plus(t.b0_2.c(TweenSpec(200, 120, ThumbTokens.pressedTint), 2))
            }
            else -> {
                // Any kind other than 0 to 2 lands here. This branch matches kind 1 except that it
                // passes IDENTITY instead of NEGATE_THIRD.
                val scope = p1 as AnimatedContentTransitionScope<*>
                if (bothRoutesIn(scope, routes)) {
                    t.b0_2.d(TweenSpec(200, 0, ThumbTokens.pressedTint), 2)
                } else if (wide) {
                    t.b0_2.d(u.e_2.s(120, 2, ThumbTokens.hoveredTint), 2)
                } else {
                    ExitTransition(t.d1_2(null, t.b1_2(u.e_2.s(320, 2, ThumbTokens.pressedTint), h1.n_2(2, SignedIntMapper.IDENTITY)), null, null, null, 61)).plus(t.b0_2.d(u.e_2.s(120, 2, ThumbTokens.hoveredTint), 2))
                }
            }
        }
    }
}
