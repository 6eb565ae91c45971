package app.ui.common

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.Avatar
import com.cyrovia.app.data.model.CommentUiItem
import kotlinx.coroutines.delay

/**
 * One comment of a post: author, text and time, with like and reply, and its shown replies. Tapping the author opens
 * their profile; a deleted comment shows only a placeholder.
 */
@Composable
fun CommentRow(
    item: CommentUiItem,
    onAuthor: (String) -> Unit,
    onReply: (CommentUiItem) -> Unit,
    onLike: (CommentUiItem) -> Unit,
) {
    val colors = LocalAppColors.current
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
        Avatar(url = item.avatarUrl, name = item.userName, modifier = Modifier.clickable { onAuthor(item.userId) })
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)) {
            Text(item.userName, color = colors.textSecondary, modifier = Modifier.clickable { onAuthor(item.userId) })
            Text(if (item.isDeleted) "该评论已删除" else item.content, color = colors.textPrimary)
            Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
                Text(item.createdAtText, color = colors.textTertiary)
                Text("回复", color = colors.textTertiary, modifier = Modifier.clickable { onReply(item) })
                Text(
                    if (item.likeCount > 0) "赞 ${item.likeCount}" else "赞",
                    color = if (item.isLiked) colors.primary else colors.textTertiary,
                    modifier = Modifier.clickable { onLike(item) },
                )
            }
            // Its replies, the first shownReplyCount of them, under it: each likes and answers as the comment does.
            item.replies.take(item.shownReplyCount).forEach { CommentRow(it, onAuthor, onReply, onLike) }
        }
    }
}

/**
 * A list row's entrance: the row fades in once per [key], each index [step] x 10 ms after the
 * one before it.
 */
@Composable
fun itemModifier(index: Int, step: Int, key: String): Modifier {
    val alpha = remember(key) { Animatable(0f) }
    LaunchedEffect(key) {
        delay(index * step * 10L)
        alpha.animateTo(1f)
    }
    return Modifier.graphicsLayer { this.alpha = alpha.value }
}
