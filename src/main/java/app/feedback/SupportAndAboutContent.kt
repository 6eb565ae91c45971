package app.feedback

import androidx.compose.runtime.Composer
import app.navigation3.NavClickAction
import app.ui.classsession.ClassSessionHelpers
import app.ui.components.ComposeHelpers
import app.ui.screens2.ScreenHelpers
import f1.c_2
import kotlin.jvm.internal.Lambda

/**
 * Content of the "support" settings entry.
 * [variant] 0 renders the section body (help & feedback, about us), any other value renders the list item.
 */
class SupportAndAboutContent(
    val context: NavClickAction,
    val version: String,
    val onClick: () -> Unit,
    val variant: Int
) : Lambda<Unit>(3), Function3<Any, Composer, Int, Unit> {
    /**
     * One class serves both levels: the non-zero variant builds the section, and the section's
     * body is a new instance with variant 0.
     */
    override fun invoke(scope: Any, composer: Composer, changed: Int) {
        when (variant) {
            0 -> {
                // Skip when the inputs are unchanged and the composer allows skipping
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val helpIcon = ScreenHelpers.helpIcon()
                    // The help item navigates through context, while the about item below uses
                    // onClick.
                    ComposeHelpers.TmFormItem(
                        "帮助与反馈", context, null,
                        "常见问题与意见反馈", helpIcon, null, false, false, false,
                        false, false, 0, null, composer, 3078, 0, 16356
                    )
                    ComposeHelpers.TmFormDivider(0, 1, null, composer)
                    val aboutIcon = ClassSessionHelpers.aboutIcon()
                    // A blank version, whether empty or whitespace only, shows the fallback label
                    // instead of an empty trailing text.
                    val versionText = if (version.isBlank()) "未知版本" else version
                    ComposeHelpers.TmFormItem(
                        "关于我们", onClick, null, null, aboutIcon, versionText, false, false, false, false,
                        false, 0, null, composer, 6, 0, 16332
                    )
                }
            }
            else -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The body must be built with variant 0. Any other value would render another
                    // section inside this one again and again, without end.
                    ComposeHelpers.TmFormSection(
                        "支持", null, null, null,
                        c_2.b(-524027828, SupportAndAboutContent(context, version, onClick, 0), composer),
                        composer, 24582, 14
                    )
                }
            }
        }
    }
}
