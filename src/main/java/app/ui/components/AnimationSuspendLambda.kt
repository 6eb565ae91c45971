/*
 * Moves a PagerState to a target page when run as a suspend function, either jumping there or
 * animating with one of two motion specs chosen by variant. The CoroutineScope argument is not
 * used.
 */
package app.ui.components

import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.spring
import androidx.compose.foundation.pager.PagerState
import app.theme.Motion
import kotlinx.coroutines.CoroutineScope

class AnimationSuspendLambda(
    val immediate: Boolean,
    val animatable: PagerState,
    val targetValue: Int,
    val variant: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (immediate) {
            // Immediate mode jumps without animation, so variant is ignored.
            animatable.scrollToPage(targetValue)
        } else {
            when (variant) {
                // Variant 0 springs with damping 0.8 and stiffness 438.6, and any other variant
                // runs a 200 ms tween with no delay and emphasized decelerate easing.
                0 -> animatable.animateScrollToPage(
                    targetValue,
                    animationSpec = spring(dampingRatio = 0.8f, stiffness = 438.6f)
                )
                else -> animatable.animateScrollToPage(
                    targetValue,
                    animationSpec = TweenSpec(200, 0, Motion.EmphasizedDecelerateEasing)
                )
            }
        }
    }
}
