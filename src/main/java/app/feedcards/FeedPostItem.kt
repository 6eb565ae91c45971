/*
 * Lays out one horizontal row in two parts: an inner row that takes the spare width and sends taps
 * on the avatar, name and meta line to onAuthor, and a follow button at the end. Display text
 * comes from the FeedUiItem, while the button's presence, label and variant come from
 * PostDetailState. The caller must therefore update that state after onFollow for the button to
 * change.
 */
package app.feedcards

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import app.feed2.PostDetailState
import app.format.DisplayFormat
import app.format.LocalTmTypography
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.TmAvatar
import app.ui.components.TmButton
import com.cyrovia.app.data.model.FeedUiItem

/**
 * The author row of a post's detail: avatar and name (opening the author), when it was posted and
 * where, and the follow button ([onFollow]), which the author's own post doesn't show.
 */
@Composable
fun FeedPostItem(item: FeedUiItem, state: PostDetailState, onAuthor: (FeedUiItem) -> Unit, onFollow: () -> Unit) {
    val colors = LocalAppColors.current
    val typography = LocalTmTypography.current
    Row(
        Modifier.fillMaxWidth().padding(horizontal = AppSpacing.screen, vertical = AppSpacing.sm),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the author area all the width the button leaves, so a long name is
        // ellipsized instead of pushing the button off the row.
        Row(
            Modifier.weight(1f).clickable { onAuthor(item) },
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TmAvatar(item.authorAvatar, item.authorName)
            Column {
                Text(
                    item.authorName ?: "",
                    color = colors.textPrimary,
                    style = typography.bodyStrong,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // createdAt is multiplied by 1000, so it is read as seconds and handed on as
                // milliseconds (1700000000 becomes 1700000000000). A null time or a null or blank
                // location drops out of the list, so with no location the line shows only the time
                // and no trailing separator.
                val meta = listOfNotNull(DisplayFormat.formatTimeAgo(item.createdAt * 1000L), item.locationText?.takeIf { it.isNotBlank() })
                Text(meta.joinToString(" · "), color = colors.textTertiary, style = typography.caption, maxLines = 1)
            }
        }
        // isFollowing sets both the label and the variant: 已关注 in Secondary when following,
        // otherwise 关注 in Primary.
        if (!state.isSelf) {
            TmButton(
                if (state.isFollowing) "已关注" else "关注",
                onFollow,
                variant = if (state.isFollowing) ButtonVariant.Secondary else ButtonVariant.Primary,
                size = ButtonSize.S,
            )
        }
    }
}
