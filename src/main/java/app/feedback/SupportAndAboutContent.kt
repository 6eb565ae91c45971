/*
 * Renders the "support" settings section. Any variant other than 0 wraps a variant-0 copy in a
 * composable lambda and hands it to TmFormSection under the title "支持". Variant 0 emits a help
 * item, a divider, and an about item. Tapping the help item invokes context, and tapping the about
 * item invokes onClick and shows the version. Both branches check the changed flags and the
 * composer before emitting anything.
 */
package app.feedback

import androidx.compose.runtime.Composer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.internal.composableLambda
import app.ui.components.ComposeHelpers
import app.ui.components.TmFormSection
import app.ui.util.composeWith
import app.ui.util.extendedIconPlaceholder
import kotlin.jvm.internal.Lambda

/**
 * Content of the "support" settings entry.
 * [variant] 0 renders the section body (help & feedback, about us), any other value renders the list item.
 */
class SupportAndAboutContent(
    val context: () -> Unit,
    val version: String,
    val onClick: () -> Unit,
    val variant: Int
) : Lambda<Unit>(3), Function3<Any, Composer, Int, Unit> {
    override fun invoke(scope: Any, composer: Composer, changed: Int) {
        when (variant) {
            0 -> {
                // Skip when the inputs are unchanged and the composer allows skipping
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The help icon is looked up by name through extendedIconPlaceholder, while
                    // the about icon comes directly from Icons.Outlined.Info.
                    val helpIcon = extendedIconPlaceholder("Outlined.HelpOutline")
                    // This item's click runs context, not onClick.
                    composeWith(composer) { ComposeHelpers.TmFormItem("帮助与反馈", context, description = "常见问题与意见反馈", icon = helpIcon) }
                    composeWith(composer) { ComposeHelpers.TmFormDivider() }
                    val aboutIcon = Icons.Outlined.Info
                    // A blank version such as "" or " " becomes the fallback label, and any other
                    // version, such as "2.0", is shown unchanged.
                    val versionText = if (version.isBlank()) "未知版本" else version
                    composeWith(composer) { ComposeHelpers.TmFormItem("关于我们", onClick, icon = aboutIcon, value = versionText) }
                }
            }
            else -> {
                // When invoked with changed 0, as SettingsListContent2 does, this test fails, so
                // the section is always emitted.
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Unlike AppInfoContent's section, this one passes a title string instead of
                    // null.
                    TmFormSection(
                        "支持",
                        composableLambda(composer, -524027828, true, SupportAndAboutContent(context, version, onClick, 0)),
                        composer, 24582
                    )
                }
            }
        }
    }
}
