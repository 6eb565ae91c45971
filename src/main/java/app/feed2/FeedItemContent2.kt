package app.feed2

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.cyrovia.app.data.model.FeedUiItem
import app.theme.ColorScheme
import app.theme.Spacing
import app.format.TmTypography
import ui.formatCount
import ui.formatTimestamp
import ui.metaTextStyle

/**
 * Index 0 draws the trimmed post text; any other index draws the meta line.
 */
class FeedItemContent2(
    val item: FeedUiItem,
    val style: TmTypography,
    val colors: ColorScheme,
    val index: Int,
) : (b0.b_2, Composer, Int) -> Unit {
    override fun invoke(items: b0.b_2, composer: Composer, changed: Int) {
        val modifier = Modifier
        when (index) {
            0 -> {
                // The early return happens only when changed masked with 0x51 is exactly 16: for
                // example 16 or 20, but not 17.
                if ((changed and 0x51) == 16) {
                    val composerImpl = composer as x0.p
                    if (composerImpl.G()) {
                        composerImpl.T()
                        return
                    }
                }
                val text = item.contentText.trim()
                t0.j0_2.b(text, androidx.compose.foundation.layout.a_2.k(modifier, Spacing.contentHorizontalPadding,
                    Spacing.itemGap), colors.textPrimary, 0L, 0L, null, 0L, 0, false, 0, 0, style.body, composer, 0, 0,
                    65528)
            }
            else -> {
                if ((changed and 0x51) == 16) {
                    val composerImpl = composer as x0.p
                    if (composerImpl.G()) {
                        composerImpl.T()
                        return
                    }
                }
                // Time, location and view count joined into one line; missing parts are left out.
                val createdAt = item.createdAt
                // createdAt is scaled by 1000 before formatting, so 5 becomes 5000; zero or
                // negative leaves the time out.
                val time = if (createdAt > 0L) formatTimestamp(6, createdAt * 1000L, 0L) else null
                val locationText = item.locationText
                // A blank location counts as missing, the same as null.
                val location = if (locationText == null || locationText.isBlank()) null else locationText
                val views = formatCount(item.viewCount)
                // The views suffix is added only when formatCount gives a value, so a null count
                // drops the whole part.
                val meta = listOfNotNull(time, location, views?.plus(" \u6b21\u6d4f\u89c8")).joinToString(" \u00b7 ")
                // When all three parts are missing, no text is drawn and no padding is taken.
                if (meta.isNotEmpty()) {
                    t0.j0_2.b(meta, androidx.compose.foundation.layout.a_2.k(modifier,
                        Spacing.contentHorizontalPadding, Spacing.edgePadding), colors.textSecondary, 0L, 0L, null, 0L,
                        0, false, 0, 0, metaTextStyle(style.caption), composer, 0, 0, 65528)
                }
            }
        }
    }
}
