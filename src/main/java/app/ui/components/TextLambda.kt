/*
 * Captures the icon, text, click callback, modifier, colour and enabled flag of a
 * ComposeHelpers.styledTextTap call, and replays that call when invoked with a Composer.
 */
package app.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

internal class TextLambda(
    private val icon: ImageVector,
    private val text: String,
    private val onClick: () -> Unit,
    private val background: Modifier,
    private val contentColor: Color,
    private val enabled: Boolean,
    private val shadowElevation: Int,
    private val defaults: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(
        p1: Composer,
        p2: Int,
    ) {
        // shadowElevation fills the changed-flags slot: its lowest bit is set before it goes to
        // the helper along with defaults.
        val popBackStackResumed = updateChangedFlags(shadowElevation or 1)
        ComposeHelpers.styledTextTap(icon, text, onClick, background, contentColor, enabled, p1, popBackStackResumed, defaults)
    }
}
