/*
 * Index 0 draws the notification section body inside a column: a status row showing whether the
 * system permission is on, a divider, and an action row that calls onOpenSettings. Any other index
 * renders a lazy-list item. That item wraps the body in a form section whose info text is shown
 * only when `enabled` is false. It does so by building a fresh index-0 instance from the same
 * fields.
 */
package app.feedback

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import app.ui.components.ComposeHelpers
import app.ui.util.composeWith
import kotlin.jvm.internal.Lambda

class NotificationSectionLambda(
    @JvmField val enabled: Boolean,
    @JvmField val onOpenSettings: () -> Unit,
    @JvmField val index: Int,
) :
    Lambda<Any>(3),
    Function3<Any?, Any?, Any?, Any> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any = when (index) {
        0 -> {
            val scope = p1 as ColumnScope
            val composer = p2 as Composer
            val it = (p3 as Number).toInt()
            // Nothing changed since the last composition: skip this group.
            if ((it and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // The status text is picked by `enabled` alone; this lambda does not query the
                // system permission itself.
                InfoRow("系统通知权限", if (enabled) "已开启" else "未开启", composer, 6)
                composeWith(composer) { ComposeHelpers.FormDivider() }
                composeWith(composer) { ComposeHelpers.ActionRow("前往系统设置", onOpenSettings, description = "调整通知权限、角标和横幅提醒") }
            }
            Unit
        }
        else -> {
            val scope = p1 as LazyItemScope
            val composer = p2 as Composer
            val it = (p3 as Number).toInt()
            if ((it and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // The nested body gets a changed mask of 0, and 0 and 0x51 is 0, not 16, so that
                // body never takes the skip path.
                composeWith(composer) { ComposeHelpers.TmFormSection("系统通知", infoText = if (enabled) null else "系统通知没有开启，应用内开关已保存，但系统可能拦截通知。") { NotificationSectionLambda(enabled, onOpenSettings, 0)(this, currentComposer, 0) } }
            }
            Unit
        }
    }
}
