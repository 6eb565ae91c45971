/*
 * Restarts a count badge composable by replaying the flag, count and change bits it captured, and
 * ignores the flags passed to invoke.
 */
package app.ui.callbacks

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.chat.ui.SocialUiUtils
import kotlin.jvm.internal.Lambda

class ComposableRetryLambda(
    val flag: Boolean,
    val count: Int?,
    val changed: Int,
    val variant: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    // Both variants restart the same composable with the captured arguments.
    override fun invoke(composer: Composer, flags: Int) {
        // The lowest changed bit is set before updateChangedFlags in each branch.
        when (variant) {
            0 -> SocialUiUtils.CountBadge(flag, count, composer, updateChangedFlags(changed or 1))
            else -> SocialUiUtils.CountBadge(flag, count, composer, updateChangedFlags(changed or 1))
        }
    }
}
