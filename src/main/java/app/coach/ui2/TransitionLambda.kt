/*
 * Builds the AnimatedContent transition: a 200 ms cross-fade when variant is set, otherwise a 600
 * ms horizontal slide combined with a fade, with the size change clipped.
 */
package app.coach.ui2

import app.theme.AnimationSpecs
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.ui.unit.IntOffset

class TransitionLambda(
    private val variant: Boolean,
    private val reversed: Boolean,
) : (AnimatedContentTransitionScope<*>) -> ContentTransform {
    override fun invoke(scope: AnimatedContentTransitionScope<*>): ContentTransform {
        val transform = if (variant) {
            val fadeSpec = tween<Float>(200, 0, AnimationSpecs.fade)
            fadeIn(fadeSpec) togetherWith fadeOut(tween<Float>(200, 0, AnimationSpecs.fade))
        } else {
            val slideSpec = tween<IntOffset>(600, 0, AnimationSpecs.slide)
            val fadeSpec = tween<Float>(600, 0, AnimationSpecs.slide)
            if (reversed) {
                // The + operators bind tighter than infix togetherWith, so each side pairs a slide
                // with a fade. Reversed, content enters from one full width to the left and exits
                // toward one full width to the left.
                slideInHorizontally(slideSpec) { -it } + fadeIn(fadeSpec) togetherWith
                    slideOutHorizontally(slideSpec) { -it } + fadeOut(fadeSpec)
            } else {
                slideInHorizontally(slideSpec) { it } + fadeIn(fadeSpec) togetherWith
                    slideOutHorizontally(slideSpec) { it } + fadeOut(fadeSpec)
            }
        }
        // clip = true keeps content inside the animating bounds while the sizes differ.
        return transform using SizeTransform(clip = true)
    }
}
