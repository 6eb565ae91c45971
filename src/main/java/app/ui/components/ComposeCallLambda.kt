/*
 * Restart lambdas that re-run one of two composables with their stored arguments. Variant 2
 * replays LabeledIcon, while variants 0 and 1 both replay OptionPicker with identical calls. The
 * private primary constructor keeps the arguments in shared, loosely typed fields, and each public
 * constructor maps its parameters onto them. The casts in invoke therefore hold only when the
 * fields were filled by the matching constructor.
 */
package app.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.ui.widgets.LabeledIconKt

class ComposeCallLambda private constructor(
    val variant: Int,
    val label: String,
    val source: Any?,
    val callback: Function<*>,
    val target: Any?,
    val index: Int,
    val `$changed`: Int,
    val `$default`: Int
) : Function2<Composer, Int, Unit> {

    /**
     * Always sets variant 2: source holds the icon, callback the click handler, target the
     * description, and index the passed index.
     */
    constructor(
        label: String,
        icon: w1.f_2,
        onClick: () -> Unit,
        description: String,
        index: Int,
        `$changed`: Int,
        `$default`: Int
    ) : this(2, label, icon, onClick, description, index, `$changed`, `$default`)

    /**
     * Here source holds the options, callback onSelect, target the modifier and index the selected
     * index, under the caller's variant.
     */
    constructor(
        options: List<*>,
        selectedIndex: Int,
        onSelect: (Int) -> Unit,
        modifier: Modifier,
        label: String,
        `$changed`: Int,
        `$default`: Int,
        variant: Int
    ) : this(variant, label, options, onSelect, modifier, selectedIndex, `$changed`, `$default`)

    /**
     * The Int argument is unused, and $changed is passed on with its low bit set.
     */
    override fun invoke(`$composer`: Composer, ignored: Int) {
        when (variant) {
            0 -> PickerKt.OptionPicker(
                source as List<*>,
                index,
                callback as (Int) -> Unit,
                target as Modifier,
                label,
                `$composer`,
                updateChangedFlags(`$changed` or 1),
                `$default`
            )
            1 -> PickerKt.OptionPicker(
                source as List<*>,
                index,
                callback as (Int) -> Unit,
                target as Modifier,
                label,
                `$composer`,
                updateChangedFlags(`$changed` or 1),
                `$default`
            )
            else -> LabeledIconKt.LabeledIcon(
                label,
                source as w1.f_2,
                callback as () -> Unit,
                target as String,
                index,
                `$composer`,
                updateChangedFlags(`$changed` or 1),
                `$default`
            )
        }
    }
}
