/*
 * Replays StepIconRow with the stored steps, unsaved-changes flag and default mask. Both variant
 * branches make the same call, and $changed is passed on with its low bit set.
 */
package app.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class ListContentLambda(
    val steps: List<Any?>,
    val hasUnsavedChanges: Boolean,
    val `$changed`: Int,
    val `$default`: Int,
    val variant: Int
) : Function2<Composer, Int, Unit> {

    override fun invoke(`$composer`: Composer, ignored: Int) {
        when (variant) {
            0 -> StepIconKt.StepIconRow(
                steps, hasUnsavedChanges, `$composer`, updateChangedFlags(`$changed` or 1), `$default`
            )
            else -> StepIconKt.StepIconRow(
                steps, hasUnsavedChanges, `$composer`, updateChangedFlags(`$changed` or 1), `$default`
            )
        }
    }
}
