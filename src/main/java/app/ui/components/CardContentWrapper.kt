/*
 * Captures every argument of ComposeHelpers.CardContent so the same call can run again later as a
 * plain (Composer, Int) function.
 */
package app.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

internal class CardContentWrapper(
    private val title: String, private val enabled: Boolean,
    private val modifier: Modifier, private val subtitle: String,
    private val elevation: Float, private val selected: Boolean,
    private val flags: Int, private val defaults: Int
) : Function2<Composer, Int, Unit> {
    /**
     * The incoming changed value is not used; the stored flags get their lowest bit set and pass
     * through updateChangedFlags, while defaults pass unchanged.
     */
    override fun invoke(composer: Composer, changed: Int) {
        ComposeHelpers.CardContent(
            title, enabled, modifier, subtitle, elevation, selected, composer,
            updateChangedFlags(flags or 1), defaults
        )
    }
}
