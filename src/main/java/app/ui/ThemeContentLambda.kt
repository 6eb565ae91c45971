/*
 * Composable content that renders a ChipGroup with two true flags and the ball and bg colors from
 * localLightColors. It skips when the changed bits under mask 0b1011 equal 0b10 and the composer
 * is skipping.
 */
package app.ui

import androidx.compose.runtime.Composer
import app.format.ChipGroup
import app.format.localLightColors

class ThemeContentLambda : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 0b1011) == 0b10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            ChipGroup(
                true,
                true,
                composer.consume(localLightColors).ball,
                composer.consume(localLightColors).bg,
                composer,
                54,
                0,
            )
        }
    }
}
