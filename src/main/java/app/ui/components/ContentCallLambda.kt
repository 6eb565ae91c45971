/*
 * Re-runs StepContent for variants 0 and 1, or StepList for any other variant. It passes the
 * stored content and modifier, and the saved $changed with its low bit set.
 */
package app.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class ContentCallLambda(
    val content: Any?,
    val modifier: Modifier,
    val `$changed`: Int,
    val variant: Int
) : Function2<Composer, Int, Unit> {

    override fun invoke(`$composer`: Composer, ignored: Int) {
        // Variants other than 0 and 1 need content to be a List, otherwise the cast throws.
        when (variant) {
            0 -> StepIconKt.StepContent(
                content, modifier, `$composer`, updateChangedFlags(`$changed` or 1)
            )
            1 -> StepIconKt.StepContent(
                content, modifier, `$composer`, updateChangedFlags(`$changed` or 1)
            )
            else -> StepListKt.StepList(
                content as List<*>, modifier, `$composer`, updateChangedFlags(`$changed` or 1)
            )
        }
    }
}
