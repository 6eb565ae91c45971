/*
 * Turns a feed post into a FeedCardModel and draws it as one clickable card.
 * FeedCardMapper.toCardModel copies the post's author, avatar, text, counts and like and pin
 * flags, and FeedCard lays out only that model. Taps go to three callbacks: the author row to
 * onAuthor, the like count to onLike, and the rest of the card to onClick. The card holds no
 * state, so a new like or count shows only when the caller passes a new model.
 */
package app.feed.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.Avatar
import app.ui.components.ClickableCard
import com.cyrovia.app.data.model.FeedUiItem

/** What a feed card shows of a post. */
data class FeedCardModel(
    val author: String,
    val authorAvatar: String?,
    val text: String,
    val likeCount: Int,
    val liked: Boolean,
    val commentCount: Int,
    val pinned: Boolean,
)

/**
 * The one place a FeedUiItem's fields become FeedCardModel fields; a name of only spaces also
 * counts as missing, because takeIf checks isNotBlank.
 */
object FeedCardMapper {
    /** A post without an author name shows as 球友. */
    fun toCardModel(item: FeedUiItem): FeedCardModel = FeedCardModel(
        author = item.authorName?.takeIf { it.isNotBlank() } ?: "球友",
        authorAvatar = item.authorAvatar,
        text = item.contentText,
        likeCount = item.likeCount,
        liked = item.likedByMe,
        commentCount = item.commentCount,
        pinned = item.isPinned,
    )
}

/**
 * One post of a feed list: author row, text, and the like and comment counts. [badge] is shown
 * next to the author; [showPinned] marks pinned posts.
 */
@Composable
fun FeedCard(
    card: FeedCardModel,
    onClick: () -> Unit,
    onLike: () -> Unit,
    onAuthor: () -> Unit,
    badge: String? = null,
    compact: Boolean = false,
    showPinned: Boolean = true,
) {
    val colors = LocalAppColors.current
    ClickableCard(Modifier.fillMaxWidth(), onClick) {
        Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
            // This row has its own clickable, so a tap on the avatar or name goes to onAuthor and
            // does not open the post.
            Row(Modifier.clickable(onClick = onAuthor), horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm), verticalAlignment = Alignment.CenterVertically) {
                Avatar(url = card.authorAvatar, name = card.author)
                Text(card.author, color = colors.textPrimary)
                badge?.let { Text(it, color = colors.primary) }
                // The 置顶 label shows only when the post is pinned and showPinned is true, so a
                // list can hide it.
                if (showPinned && card.pinned) Text("置顶", color = colors.primary)
            }
            // compact cuts the text to 2 lines instead of 6, ending in an ellipsis.
            Text(card.text, color = colors.textPrimary, maxLines = if (compact) 2 else 6, overflow = TextOverflow.Ellipsis)
            Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
                // Tinted primary when liked, tertiary otherwise; this text's own clickable sends
                // taps to onLike.
                Text("赞 ${card.likeCount}", color = if (card.liked) colors.primary else colors.textTertiary, modifier = Modifier.clickable(onClick = onLike))
                // The comment count has no click handler, so a tap here opens the post through the
                // card's onClick.
                Text("评论 ${card.commentCount}", color = colors.textTertiary)
            }
        }
    }
}
