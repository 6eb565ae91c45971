/*
 * Defines the animation used when check-in hero content changes: the new content fades in while
 * the old content fades out, each over 200 ms with the same easing token.
 */
package checkin

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import app.theme.ThumbTokens

/**
 * Enter and exit use matching tweens with no delay, so both start together and finish 200 ms after
 * a content change.
 */
internal val checkinHeroTransition: AnimatedContentTransitionScope<CheckinHero>.() -> ContentTransform = {
    ContentTransform(
        fadeIn(
            animationSpec = tween(
                200,
                easing = ThumbTokens.pressedTint,
            ),
        ),
        fadeOut(
            animationSpec = tween(
                200,
                easing = ThumbTokens.pressedTint,
            ),
        ),
        // Content is not clipped while the container size animates.
        sizeTransform = SizeTransform(clip = false),
    )
}
