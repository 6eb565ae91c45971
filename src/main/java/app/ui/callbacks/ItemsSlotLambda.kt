/*
 * Supplies one shared Compose item slot that draws a padded theme banner unless the composer
 * reports the item can be skipped.
 */
package app.ui.callbacks

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.ui.components.ThemePicker
import kotlin.jvm.internal.Lambda
import app.theme.AppSpacing

class ItemsSlotLambda(arity: Int) : Lambda<Unit>(arity), Function4<b0.b_2, Int, Composer, Int, Unit> {

    override fun invoke(scope: b0.b_2, index: Int, composer: Composer, changed: Int) {
        // Nothing changed for this item: let the composer skip it.
        if ((changed and 0x281) == 128 && composer.skipping) {
            // Example: changed 0x80 masks to 128 and skips, while 0x81 masks to 0x81 and draws the
            // banner.
            composer.skipToGroupEnd()
        } else {
            ThemePicker.Banner(48, 0, Modifier.padding(horizontal = AppSpacing.horizontalPadding), composer)
        }
    }

    companion object {
        /**
         * One shared instance with arity 4 serves every call.
         */
        @JvmField
        val INSTANCE = ItemsSlotLambda(4)
    }
}
