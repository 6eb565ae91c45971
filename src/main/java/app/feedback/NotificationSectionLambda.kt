package app.feedback

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import app.ui.components.ComposeHelpers
import kotlin.jvm.internal.Lambda

/**
 * Index 0 draws the rows inside the section. Any other index draws the section and nests a fresh
 * index-0 instance with the same enabled and onOpenSettings as its content.
 */
class NotificationSectionLambda(
    @JvmField val enabled: Boolean,
    @JvmField val onOpenSettings: OpenSettingsClick,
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
                // The status label follows enabled, so it changes only when a new instance is
                // built.
                com.google.android.gms.internal.cast.n_2.s("系统通知权限", if (enabled) "已开启" else "未开启", composer, 6)
                ComposeHelpers.SectionDivider(0, 1, null, composer)
                ComposeHelpers.ActionRow("前往系统设置", onOpenSettings, null, "调整通知权限、角标和横幅提醒", null, null, false, false, false, false, false, 0, null, composer, 3078, 0, 16372)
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
                // The warning text is passed only when enabled is false. Otherwise null is passed
                // and no warning is shown.
                ComposeHelpers.TmFormSection("系统通知", null, null, if (enabled) null else "系统通知没有开启，应用内开关已保存，但系统可能拦截通知。", f1.c_2.b(-1657555550, NotificationSectionLambda(enabled, onOpenSettings, 0), composer), composer, 24582, 6)
            }
            Unit
        }
    }
}
