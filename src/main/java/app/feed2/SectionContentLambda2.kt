/*
 * Captures the arguments of a ScreenHelpers.MediaPreviewList call and replays them when invoked as
 * a composable (Composer?, Int) -> Unit.
 */
package app.feed2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.cache3.HashUtils
import app.ui.screens3.ScreenHelpers

/**
 * Both branches of kind make the same call with the same arguments, so kind does not change what
 * is shown.
 */
internal class SectionContentLambda2(
    private val items: List<Any>,
    private val count: Int,
    private val onAction: () -> Unit,
    private val enabled: Boolean,
    private val state: HashUtils,
    private val changed: Int,
    private val changedFlag: Int,
    private val kind: Int,
) : @Composable (Composer?, Int) -> Unit {
    @Composable
    override fun invoke(p1: Composer?, p2: Int) {
        when (kind) {
            // changed is ORed with 1 before updateChangedFlags, which marks a forced update.
            // changedFlag is passed through unchanged as the last argument. The incoming p2 is
            // ignored.
            0 -> ScreenHelpers.MediaPreviewList(
                items,
                count,
                onAction,
                enabled,
                state,
                p1,
                updateChangedFlags(changed or 1),
                changedFlag,
            )
            else -> ScreenHelpers.MediaPreviewList(
                items,
                count,
                onAction,
                enabled,
                state,
                p1,
                updateChangedFlags(changed or 1),
                changedFlag,
            )
        }
    }
}
