/*
 * Stores a modifier, a colour and flags for a ComposeHelpers.styledText call and replays it when
 * invoked with a Composer, passing previousImage with its lowest bit set as the changed flags.
 */
package app.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

internal class ToastMessageUpdater(
    private val msg: Modifier,
    private val tm: Color,
    private val previousImage: Int,
    private val defaults: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(
        p1: Composer,
        p2: Int,
    ) {
        val popBackStackResumed = updateChangedFlags(previousImage or 1)
        ComposeHelpers.styledText(msg, tm, p1, popBackStackResumed, defaults)
    }
}
