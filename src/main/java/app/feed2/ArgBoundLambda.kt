/*
 * Wraps one of two composable calls together with its captured arguments so it can be run later as
 * a (Composer?, Int) -> Unit, with kind choosing which call runs.
 */
package app.feed2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.ui.components.ComposeHelpers

/**
 * Kind 0 needs state to be a MediaButtonState, and any other kind needs a Modifier; a wrong type
 * throws ClassCastException only when invoked.
 */
internal class ArgBoundLambda(
    private val kind: Int,
    private val flag: Boolean,
    private val size: Float,
    private val count: Int,
    private val changed: Int,
    private val state: Any,
) : @Composable (Composer?, Int) -> Unit {
    @Composable
    override fun invoke(p1: Composer?, p2: Int) {
        when (kind) {
            // ORing 1 sets the lowest changed bit, which Compose reads as a forced update; the
            // incoming p2 is not used by either branch.
            0 -> AddMediaButton(size, count, flag, state as MediaButtonState, p1, updateChangedFlags(changed or 1))
            // In this variant count holds the changed flags and changed holds the defaults mask.
            else -> ComposeHelpers.framedContent(
                state as Modifier,
                flag,
                size,
                p1,
                updateChangedFlags(count or 1),
                changed,
            )
        }
    }
}
