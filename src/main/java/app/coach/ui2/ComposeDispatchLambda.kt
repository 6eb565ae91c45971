/*
 * Re-invokes SeriesStepBar, StateIcon or OptionChip when Compose calls this two-argument lambda on
 * recomposition, with kind choosing the target. Each secondary constructor fixes kind and packs
 * its own arguments into the shared fields, putting its typed values into the two Any slots that
 * invoke casts back. The constructors show what each slot holds; the field names do not.
 */
package app.coach.ui2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import chips.OptionChip
import icons.StateIcon
import kotlin.jvm.internal.Lambda

/** 重组时按 kind 重新调用对应 Composable 的 lambda。 */
class ComposeDispatchLambda private constructor(
    private val kind: Int,
    private val enabled: Boolean,
    private val changed: Int,
    private val modifier: Int,
    private val primaryButton: Any,
    private val navigation: Any,
) : Lambda<Unit>(2), (Composer, Int) -> Unit {

    /**
     * Kind 2: value is stored as changed and changedFlags as modifier, so invoke hands OptionChip
     * value as its int argument and derives the flags from changedFlags.
     */
    constructor(text: String, value: Int, onClick: () -> Unit, enabled: Boolean, changedFlags: Int) :
        this(2, enabled, value, changedFlags, text, onClick)

    /**
     * Kind 1: changedFlags feeds the flags and defaultFlags lands in modifier, which StateIcon
     * receives as its last argument.
     */
    constructor(
        imageVector: ImageVector,
        enabled: Boolean,
        iconModifier: Modifier,
        changedFlags: Int,
        defaultFlags: Int
    ) : this(1, enabled, changedFlags, defaultFlags, imageVector, iconModifier)

    /**
     * Kind 0: current and total go to changed and modifier, and changedFlags is not stored; invoke
     * passes updateChangedFlags(1) instead.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        enabled: Boolean,
        current: Int,
        total: Int,
        model: ci.m_2,
        state: SeriesFormState,
        changedFlags: Int
    ) : this(0, enabled, current, total, model, state)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Composer, p1: Int) {
        when (kind) {
            0 -> SeriesStepBar(
                enabled,
                changed,
                modifier,
                primaryButton as ci.m_2,
                navigation as SeriesFormState,
                p0,
                updateChangedFlags(1)
            )

            1 -> StateIcon(
                primaryButton as ImageVector,
                enabled,
                navigation as Modifier,
                p0,
                updateChangedFlags(changed or 1),
                modifier
            )

            else -> OptionChip(
                primaryButton as String,
                changed,
                navigation as () -> Unit,
                enabled,
                p0,
                updateChangedFlags(modifier or 1)
            )
        }
    }
}
