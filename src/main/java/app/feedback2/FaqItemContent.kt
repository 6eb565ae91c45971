/*
 * Renders one row of an FAQ entry as a function object that the composer invokes for a lazy-list
 * item. Position 0 shows the subtitle in secondary style.
 */
package app.feedback2

import app.callbacks.LazyItemScope
import app.format.AppTypography
import app.theme.ColorScheme
import t0.Text
import x0.Composer

internal class FaqItemContent(
    private val item: FaqItem,
    private val theme: AppTypography,
    private val style: ColorScheme,
    private val index: Int,
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        // Nothing changed and the composer may skip: leave the group as it is
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Any other index renders the content in primary style. A null content, as in link-only
        // entries, shows as empty text.
        when (index) {
            0 -> Text(text = item.subtitle, color = style.textSecondary, style = theme.callout)
            else -> Text(text = item.content.orEmpty(), color = style.textPrimary, style = theme.body)
        }
    }
}
