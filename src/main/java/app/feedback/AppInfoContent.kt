/*
 * Renders the app's version information in one of four forms, chosen by variant. Variant 1 passes
 * TmFormSection a composable lambda wrapping a new instance with variant 0, so one class supplies
 * both the untitled section and its body. Variant 0 shows two info rows separated by a divider.
 * The other variants show the raw version string as secondary-colored text with body or caption
 * typography. Every branch first runs the same skip test on the changed flags and the composer,
 * and the scope argument is never read.
 */
package app.feedback

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.material3.Text
import androidx.compose.runtime.internal.composableLambda
import app.theme.LocalAppColors
import app.format.LocalTmTypography
import app.theme.AppSpacing
import app.ui.components.ComposeHelpers
import app.ui.components.TmFormSection
import app.ui.util.composeWith
import kotlin.jvm.internal.Lambda

/**
 * App information content.
 * [variant] 0 renders the form section body, 1 the list item wrapping it,
 * 2 the text inside a settings section card and any other value a footer text item.
 */
@OptIn(androidx.compose.runtime.InternalComposeApi::class)
class AppInfoContent(
    val version: String,
    val variant: Int
) : Lambda<Unit>(3), Function3<Any, Composer, Int, Unit> {
    override fun invoke(scope: Any, composer: Composer, changed: Int) {
        when (variant) {
            0 -> {
                // Skip when the inputs are unchanged and the composer allows skipping
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The first row is a fixed label and value pair and does not depend on
                    // version.
                    InfoRow("应用名称", "网球伴侣", composer, 54)
                    composeWith(composer) { ComposeHelpers.TmFormDivider() }
                    // The version text falls back to a fixed label when the version is blank: ""
                    // or "   " shows the fallback, while "1.2.0" is shown as given.
                    InfoRow("当前版本", if (version.isBlank()) "未知版本" else version, composer, 6)
                }
            }
            1 -> {
                // This is the same skip test as branch 0, repeated so that it applies to whichever
                // variant was built.
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The title is null, and the body is a fresh variant-0 instance carrying the
                    // same version on each recomposition.
                    TmFormSection(
                        null,
                        composableLambda(composer, 89131738, true, AppInfoContent(version, 0)),
                        composer, 24582
                    )
                }
            }
            2 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Unlike branch 0, there is no blank fallback, so an empty version renders as
                    // empty text.
                    val modifier = Modifier.padding(vertical = AppSpacing.itemSpacing)
                    // Typography and color are read through composer.consume, so they follow the
                    // nearest enclosing providers.
                    val style = composer.consume(LocalTmTypography).body
                    val color = composer.consume(LocalAppColors).textSecondary
                    composeWith(composer) { Text(version, modifier, color, style = style) }
                }
            }
            else -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val style = composer.consume(LocalTmTypography).caption
                    val color = composer.consume(LocalAppColors).textSecondary
                    val horizontalPadding = AppSpacing.horizontalPadding
                    val bottomPadding = AppSpacing.itemSpacing
                    // The padding has no top edge, only start, end and bottom.
                    val modifier = Modifier.padding(
                        start = horizontalPadding,
                        end = horizontalPadding,
                        bottom = bottomPadding
                    )
                    composeWith(composer) { Text(version, modifier, color, style = style) }
                }
            }
        }
    }
}
