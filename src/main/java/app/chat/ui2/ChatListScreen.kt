/*
 * Renders the messages tab from ChatListViewModel state. The top bar holds a notification bell
 * with an unread badge. Below it comes a spinner, an error with retry, an empty state, or the chat
 * list; the first three are chosen only while the list is empty. Tapping a row opens the chat. A
 * long press on a chat that allows manual deletion stores it in clearing, which shows a confirm
 * dialog; confirming passes the chat's id, type, status and flag to viewModel.clearChat.
 * ChatListRow takes the title and avatar from the peer's fields, falling back to the chat's own
 * title and circle avatar, and shows a relative time, a preview and an unread badge.
 */
package app.chat.ui2

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.hilt.navigation.compose.hiltViewModel
import app.circles.ui.CircleFormatter
import app.format.LocalTmTypography
import app.messages.cache.ChatItem
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.Avatar
import app.ui.components.ConfirmDialog
import app.ui.components.EmptyState
import app.ui.components.TmDivider
import com.cyrovia.app.feature.messages.ChatListViewModel
import components.AppTopBar

/**
 * The messages tab: the user's chats from [viewModel], newest first, each with its last message
 * and unread count. A tap opens the chat, a long press offers to clear it, and the bell opens the
 * notification inbox with [notificationUnread] on it.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ChatListScreen(
    notificationUnread: Int,
    onOpenChat: (ChatItem) -> Unit,
    onOpenNotifications: () -> Unit,
    viewModel: ChatListViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsState()
    var clearing by remember { mutableStateOf<ChatItem?>(null) }
    // Keyed on the view model, so the staleness check runs once per entry to this screen rather
    // than on every recomposition.
    LaunchedEffect(viewModel) { viewModel.refreshIfStale() }
    Column(Modifier.fillMaxSize()) {
        AppTopBar("消息", showBack = false, actions = {
            IconButton(onClick = onOpenNotifications) {
                BadgedBox(badge = {
                    if (notificationUnread > 0) Badge { Text(if (notificationUnread > 99) "99+" else notificationUnread.toString()) }
                }) {
                    Icon(Icons.Outlined.Notifications, contentDescription = "通知")
                }
            }
        })
        // Once any chats exist, loading and error states are ignored and the current list stays on
        // screen. The spinner wins over the error when the list is empty and loading.
        when {
            state.chats.isEmpty() && state.isLoading ->
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            state.chats.isEmpty() && state.errorMessage != null ->
                EmptyState("会话没有加载出来", message = state.errorMessage, actionLabel = "重试", onAction = viewModel::refresh)
            state.chats.isEmpty() ->
                EmptyState("还没有会话", message = "约球、加入球圈或关注球友后，消息会出现在这里")
            else -> LazyColumn(Modifier.fillMaxSize()) {
                // Rows are keyed by chatId, so rows keep their identity when chats reorder or are
                // removed.
                items(state.chats, key = { it.chatId }) { chat ->
                    ChatListRow(
                        chat,
                        Modifier.combinedClickable(
                            onClick = { onOpenChat(chat) },
                            onLongClick = { if (chat.allowManualDelete) clearing = chat },
                        ),
                    )
                    TmDivider()
                }
            }
        }
    }
    // A local copy, so the null check in onConfirm smart-casts it. clearing is reset after the
    // call whether or not a chat was set.
    val target = clearing
    ConfirmDialog(
        visible = target != null,
        title = "清空会话",
        confirmText = "清空",
        message = "清空后这个会话和其中的消息将不再显示",
        destructive = true,
        onConfirm = {
            if (target != null) viewModel.clearChat(target.chatId, target.type, target.status, target.allowManualDelete)
            clearing = null
        },
        onDismiss = { clearing = null },
    )
}

/** One chat: who it is with (the peer, or the group's title), its last message, time and unread count. */
@Composable
private fun ChatListRow(chat: ChatItem, modifier: Modifier) {
    val colors = LocalAppColors.current
    val typography = LocalTmTypography.current
    // The peer's nickname comes first, then the chat title, then "会话".
    val title = chat.peerNickname ?: chat.title ?: "会话"
    Row(
        modifier.fillMaxWidth().padding(horizontal = AppSpacing.lg, vertical = AppSpacing.md),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
    ) {
        // The peer's avatar comes first, falling back to the circle's avatar file id.
        Avatar(chat.peerAvatar ?: chat.circleAvatarFileId, title)
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(title, Modifier.weight(1f), style = typography.bodyStrong, color = colors.textPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // Uses lastMessageTime, else updatedAt, and shows nothing when the formatter
                // returns null.
                CircleFormatter.formatTimestampRelative(chat.lastMessageTime ?: chat.updatedAt)?.let {
                    Text(it, style = typography.caption, color = colors.textTertiary, maxLines = 1)
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(chat.previewText, Modifier.weight(1f), style = typography.callout, color = colors.textSecondary, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // Shown only for a positive unread count, capped at "99+" the same way as the
                // bell's badge.
                if (chat.unreadCount > 0) {
                    Text(
                        if (chat.unreadCount > 99) "99+" else chat.unreadCount.toString(),
                        Modifier.clip(CircleShape).background(colors.danger).padding(horizontal = AppSpacing.sm),
                        style = typography.caption,
                        color = colors.surface,
                    )
                }
            }
        }
    }
}
