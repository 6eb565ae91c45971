/*
 * AnimatedVisibility content that ignores its scope and changed flags and composes FooterSpacer
 * with flags 0.
 */
package app.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import app.partner.FooterSpacer

class AnimatedVisibilityLambda : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        FooterSpacer(composer, 0)
    }
}
