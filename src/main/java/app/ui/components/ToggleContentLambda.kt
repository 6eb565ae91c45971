/*
 * Restart lambda that re-runs ToggleRow with its stored value, handler, modifier, enabled flag and
 * default mask. It passes $changed on with its low bit set, and the Int argument is unused.
 */
package app.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class ToggleContentLambda(
    val value: Boolean,
    val onValueChange: (Boolean) -> Unit,
    val modifier: Modifier,
    val enabled: Boolean,
    val `$changed`: Int,
    val `$default`: Int
) : Function2<Composer, Int, Unit> {

    override fun invoke(`$composer`: Composer, ignored: Int) {
        StepIconKt.ToggleRow(
            value, onValueChange, modifier, enabled, `$composer`, updateChangedFlags(`$changed` or 1), `$default`
        )
    }
}
