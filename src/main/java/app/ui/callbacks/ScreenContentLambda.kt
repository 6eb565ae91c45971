/*
 * Restarts the action section composable with the two captured booleans and the action adapter,
 * reusing the captured change bits rather than the flags passed to invoke.
 */
package app.ui.callbacks

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.chat.ui.SocialUiUtils
import kotlin.jvm.internal.Lambda
import app.mymatches.ViewModelActionAdapter

class ScreenContentLambda(
    val first: Boolean,
    val second: Boolean,
    val actions: ViewModelActionAdapter,
    val changed: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    // Restarts the composable with the captured arguments.
    override fun invoke(composer: Composer, flags: Int) {
        // The lowest changed bit is set before updateChangedFlags.
        SocialUiUtils.ActionSection(first, second, actions, composer, updateChangedFlags(changed or 1))
    }
}
