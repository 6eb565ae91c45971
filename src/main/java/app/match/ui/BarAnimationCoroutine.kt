/*
 * Suspends while animating a float toward 0 or 1, with kind and enabled choosing target and spec;
 * the two-argument constructor uses kind 2.
 */
package app.match.ui

import animation.AnimatableFloat
import animation.AnimationFactory
import animation.AnimationSpec
import animation.Easings
import app.theme.ThumbTokens

/** Animates [animatable] in one of three ways, selected by [kind] and [enabled]. */
internal class BarAnimationCoroutine(private val kind: Int, private val animatable: AnimatableFloat, private val enabled: Boolean) {
    constructor(animatable: AnimatableFloat, enabled: Boolean) : this(2, animatable, enabled)

    suspend operator fun invoke() {
        val v = enabled
        when (kind) {
            // Kind 0 runs only when enabled; otherwise it returns at once and leaves the value
            // unchanged.
            0 -> if (v) {
                animatable.animateTo(1.0f, AnimationSpec(200, 120, ThumbTokens.pressedTint))
            }
            // Kind 1 runs only when disabled, easing back to 0.
            1 -> if (!v) {
                animatable.animateTo(0.0f, AnimationFactory.tween(5000, 2, Easings.defaultEasing))
            }
            else -> {
                // Any other kind always targets 1; only the spec depends on the flag.
                val spec = if (v) {
                    AnimationSpec(200, 0, ThumbTokens.pressedTint)
                } else {
                    AnimationFactory.spring(0.9f, 157.9f, null, 4)
                }
                animatable.animateTo(1.0f, spec)
            }
        }
    }
}
