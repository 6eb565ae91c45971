/*
 * Re-invokes toggleItem with the stored arguments when Compose calls this two-argument lambda on
 * recomposition. The constructor's changed value is not kept, and invoke ignores its p1 argument,
 * so toggleItem always receives updateChangedFlags(1).
 */
package app.coach.ui2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.circles.ui.ComposeSlotRenderer
import student.toggleItem
import kotlin.jvm.internal.Lambda

/** 重组时重新调用 toggleItem 的 lambda。 */
class ToggleItemLambda(
    private val textColor: kotlin.Boolean,
    private val interval: kotlin.String,
    private val width: kotlin.Boolean,
    private val height: kotlin.String,
    private val weight: () -> Unit,
    private val visibility: ComposeSlotRenderer,
    @Suppress("UNUSED_PARAMETER") changed: Int,
    private val kind: Int,
) : Lambda<Unit>(2), (Composer, Int) -> Unit {

    override fun invoke(p0: Composer, p1: Int) {
        // Both kind branches make the same call with the same arguments, so kind does not change
        // what is drawn.
        when (kind) {
            0 -> toggleItem(
                textColor,
                interval,
                width,
                height,
                weight,
                visibility,
                p0,
                updateChangedFlags(1)
            )

            else -> toggleItem(
                textColor,
                interval,
                width,
                height,
                weight,
                visibility,
                p0,
                updateChangedFlags(1)
            )
        }
    }
}
