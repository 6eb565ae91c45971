/*
 * Item content for a lazy list of steps. For each index it draws that step's icon and label
 * through StepIcon, passing the shared unsaved-changes flag.
 */
package app.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

class StepItemLambda(
    val steps: List<StepItem>,
    val hasUnsavedChanges: Boolean
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(
        `$this$StepIndicator`: LazyItemScope,
        index: Int,
        `$composer`: Composer,
        `$changed`: Int
    ) {
        var `$dirty`: Int = `$changed`
        // Slot flags are 4 or 2 for the item scope and 32 or 16 for the index, compared only when
        // the caller left them unset.
        if (`$changed` and 6 == 0) {
            `$dirty` = (if (`$composer`.changed(`$this$StepIndicator`)) 4 else 2) or `$changed`
        }
        if (`$changed` and 0x30 == 0) {
            `$dirty` = `$dirty` or if (`$composer`.changed(index)) 32 else 16
        }

        // Skips only when bits 0x02, 0x10 and 0x80 are set and 0x01 is clear. With $changed 0 and
        // both inputs unchanged, dirty is 0x12, so the item still draws.
        if (`$dirty` and 0x93 == 146 && `$composer`.skipping) {
            `$composer`.skipToGroupEnd()
        } else {
            // index must be below steps.size, or the lookup throws.
            val step = steps[index]
            `$composer`.startReplaceableGroup(-284386904)
            StepIconKt.StepIcon(
                step.icon,
                true,
                null,
                step.label,
                0.0f,
                hasUnsavedChanges,
                `$composer`,
                48,
                20
            )
            `$composer`.endReplaceableGroup()
        }
    }
}
