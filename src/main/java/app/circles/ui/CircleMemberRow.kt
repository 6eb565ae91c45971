/*
 * Draws one circle member as a row with an avatar, a nickname and an optional role badge. A tap
 * opens the member's profile. A long press runs the member action callback, but only when actions
 * are shown and the member is not the creator. The avatar URL is rewritten for two media hosts
 * before it is drawn. The current user's avatar also gets a shared-avatar modifier.
 */
package app.circles.ui

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import app.format.TmTypography
import app.theme.AppSpacing
import app.theme.TmColors
import app.theme.TmDimens
import app.ui.components.TmAvatar
import app.ui.components.TmBadge
import app.ui.components.TmBadgeTone
import app.ui.motion.sharedAvatar
import com.cyrovia.app.data.appwrite.UserDocument
import com.cyrovia.app.model.Circle

@Composable
private fun CircleMemberRow(
    member: UserDocument,
    roleOverrides: Map<String, String>,
    circle: Circle,
    showActions: Boolean,
    onActionClick: (UserDocument) -> Unit,
    onProfileClick: (String) -> Unit,
    currentUserId: String,
    typography: TmTypography,
    colors: TmColors,
) {
    // An override keyed by user_id wins, even for the creator. Without one, the creator is "owner"
    // and anyone else is "member".
    val role = roleOverrides[member.user_id] ?: if (member.user_id == circle.creatorId) "owner" else "member"
    // The creator can never be acted on, even when showActions is true.
    val canAction = showActions && member.user_id != circle.creatorId
    val interactionSource = remember { MutableInteractionSource() }
    val longClickLabel = if (canAction) "成员操作" else null
    // Left null when no action is allowed, so combinedClickable registers no long-press handler;
    // the remembered lambda is rebuilt whenever the callback or the member changes.
    val onLongClick = if (canAction) remember(onActionClick, member) { { onActionClick(member) } } else null
    val onClick = remember(onProfileClick, member) { { onProfileClick(member.user_id) } }
    // The indication is null, so the press shows no visual feedback.
    Row(
        modifier = Modifier
            .padding(TmDimens.rowPadding)
            .combinedClickable(
                interactionSource = interactionSource,
                indication = null,
                onClickLabel = "看主页",
                onLongClickLabel = longClickLabel,
                onLongClick = onLongClick,
                onClick = onClick,
            ),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.rowGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Avatars on the media hosts are requested in their /avatar200 variant
        val avatarUrl = member.avatar?.trim()?.trimEnd('/')?.let {
            if ((it.contains("://media.example") || it.contains("://share.example")) && !it.contains("/avatar200")) "$it/avatar200" else it
        }
        // Only the row for currentUserId gets the shared-avatar modifier keyed by that id.
        TmAvatar(
            url = avatarUrl,
            name = member.nickname,
            size = TmDimens.avatarSize,
            modifier = if (member.user_id == currentUserId) Modifier.sharedAvatar(currentUserId) else Modifier,
        )
        Text(
            text = member.nickname,
            color = colors.textPrimary,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = typography.body,
        )
        // Only "owner" and "admin" show a badge, and any other role string shows nothing.
        when (role) {
            "owner" -> TmBadge(text = "圈主", tone = TmBadgeTone.Clay)
            "admin" -> TmBadge(text = "管理员", tone = TmBadgeTone.Green)
            else -> {}
        }
    }
}
