/*
 * Wraps one of three container composables in a two-argument lambda so Compose can call it again
 * on recomposition, choosing the target by kind and passing along the stored content slot and
 * changed flags.
 */
package app.coach.ui2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import components.ContentCard
import panels.ContentPanel
import kotlin.jvm.internal.Lambda

/** 重组时按 kind 重新调用对应容器 Composable 的 lambda。 */
class ActionDispatchLambda(
    private val modifier: @Composable () -> Unit,
    private val changed: Int,
    private val kind: Int,
) : Lambda<Unit>(2), (Composer, Int) -> Unit {

    /**
     * This two-argument form sets kind to 1, so it always re-invokes ContentCard.
     */
    constructor(modifier: @Composable () -> Unit, changed: Int) : this(modifier, changed, 1)

    override fun invoke(p0: Composer, p1: Int) {
        when (kind) {
            // Each branch ORs 1 into the stored flags before updateChangedFlags, and none of them
            // reads the incoming p1.
            0 -> SectionContainer(modifier, p0, updateChangedFlags(changed or 1))
            1 -> ContentCard(modifier, p0, updateChangedFlags(changed or 1))
            else -> ContentPanel(modifier, p0, updateChangedFlags(changed or 1))
        }
    }
}
