/*
 * Draws one of two text rows for a feed item inside a lazy list, chosen by index. Index 0 shows
 * the trimmed post text in the body style. Any other index builds a single metadata line from
 * time, location and view count, and shows it only if at least one part is present.
 */
package app.feed2

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.cyrovia.app.data.model.FeedUiItem
import app.theme.ColorScheme
import app.theme.Spacing
import app.format.TmTypography
import app.format.DisplayFormat.formatCompactCount as formatCount
import app.format.DisplayFormat.formatTimeAgo
import app.format.numericStyle as metaTextStyle
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import app.ui.util.composeWith

class FeedItemContent2(
    val item: FeedUiItem,
    val style: TmTypography,
    val colors: ColorScheme,
    val index: Int,
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(items: LazyItemScope, composer: Composer, changed: Int) {
        val modifier = Modifier
        when (index) {
            0 -> {
                // The skip check runs only when changed masked with 0x51 equals 16; for example
                // changed 16 qualifies, while 17 gives 17 and always draws.
                if ((changed and 0x51) == 16) {
                    val composerImpl = composer
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                        return
                    }
                }
                val text = item.contentText.trim()
                composeWith(composer) { Text(text, modifier.padding(Spacing.contentHorizontalPadding,
                    Spacing.itemGap), colors.textPrimary, style = style.body) }
            }
            else -> {
                if ((changed and 0x51) == 16) {
                    val composerImpl = composer
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                        return
                    }
                }
                // Time, location and view count joined into one line; missing parts are left out.
                val createdAt = item.createdAt
                // createdAt is multiplied by 1000 before formatting; zero or negative timestamps
                // leave the time out.
                val time = if (createdAt > 0L) formatTimeAgo(createdAt * 1000L) else null
                val locationText = item.locationText
                // Null or whitespace-only locations are dropped rather than shown empty.
                val location = if (locationText == null || locationText.isBlank()) null else locationText
                val views = formatCount(item.viewCount)
                // The suffix is added only when formatCount returns non-null; for example, time
                // "2h" plus views "1.2k" joins into two parts around the middle dot.
                val meta = listOfNotNull(time, location, views?.plus(" \u6b21\u6d4f\u89c8")).joinToString(" \u00b7 ")
                // If all three parts are missing, no Text is emitted at all.
                if (meta.isNotEmpty()) {
                    composeWith(composer) { Text(meta, modifier.padding(
                        Spacing.contentHorizontalPadding, Spacing.edgePadding), colors.textSecondary, style = metaTextStyle(style.caption)) }
                }
            }
        }
    }
}
