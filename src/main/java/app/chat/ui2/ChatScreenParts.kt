package app.chat.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import app.ui.util.extendedIconPlaceholder
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import app.chat.ui.SocialUiUtils
import com.cyrovia.app.feature.messages.ForwardTargetsViewModel
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import app.chat.MessageAction
import app.feed.action.LambdaDispatcher
import app.theme.AppShapes
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.theme.LocalAppTypography
import app.ui.components.Avatar
import app.ui.components.NetworkImage
import com.cyrovia.app.data.repository.CircleActivity
import com.cyrovia.app.model.MatchMember
import components.AppBottomSheet
import media2.MediaUrls

// The chat thread's parts that ChatMessages (ChatScreen, ChatInputBar, ChatMessageItem) lays out.

/** A direct chat can send when the gate lets it, the peer takes messages and no send failed. */
fun canSendInChat(canDirectMessage: Boolean, mutualFollow: Boolean, sendError: String?, peerAllowsDm: Boolean): Boolean =
    canDirectMessage && peerAllowsDm && sendError == null

/** The greeting banner shows while the two users don't follow each other but a greeting may go out. */
fun shouldShowNotice(canDirectMessage: Boolean, mutualFollow: Boolean, peerAllowsDm: Boolean): Boolean =
    canDirectMessage && peerAllowsDm && !mutualFollow

/** The thread's rows: LambdaDispatcher's chat-thread body (14) over [state]'s items. */
internal fun LazyListScope.chatListItems(
    state: ChatPageState,
    revealedIds: MutableSet<String>,
    lastReadCount: MutableLongState,
    actions: ChatActions,
) {
    LambdaDispatcher(state, revealedIds, lastReadCount, actions, 14).invoke(this)
}

/** The top bar's buttons: members and the match for match groups, the group info for circles, more for a peer. */
@Composable
internal fun ChatTopBarActions(state: ChatPageState, actions: ChatActions) {
    if (state.showMembersAction) TextButton(actions.onOpenMembers) { Text("成员") }
    if (state.showMatchAction) TextButton(actions.onOpenMatch) { Text("球局") }
    if (state.showCircleActions) TextButton(actions.onOpenCircleInfo) { Text("群信息") }
    if (state.showPeerMore) TextButton(actions.onOpenPeerMore) { Text("更多") }
}

/** The banner over a direct chat whose two users don't follow each other yet. */
@Composable
fun ChatNoticeBanner(onAction: (PendingActionParams?) -> Unit, modifier: Modifier) {
    val colors = LocalAppColors.current
    Row(
        modifier.fillMaxWidth().clip(AppShapes.image).background(colors.greenSoft).padding(AppSpacing.small),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("你们还没有互相关注", Modifier.weight(1f), color = colors.textPrimary, style = LocalAppTypography.current.caption)
        TextButton({ onAction(null) }) { Text("查看") }
    }
}

/** The spinner while the first page of messages loads. */
@Composable
fun ChatLoadingState(modifier: Modifier?) {
    Box((modifier ?: Modifier).fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(Modifier.size(28.dp), color = LocalAppColors.current.green)
    }
}

/**
 * The composer: the notice of the DM gate (with its action), the text field, the attach and send
 * buttons. The field is cut at [composer]'s maxLength.
 */
@Composable
fun ChatComposerBar(
    text: String,
    onTextChange: (String) -> Unit,
    composer: ChatComposerState,
    stickerPanelVisible: Boolean,
    onToggleStickerPanel: () -> Unit,
    onAttach: () -> Unit,
    onSend: () -> Unit,
    onNoticeAction: (PendingActionParams?) -> Unit,
    placeholder: String?,
    focusRequester: FocusRequester,
    onDismissStickerPanel: () -> Unit,
) {
    val colors = LocalAppColors.current
    Column(Modifier.fillMaxWidth().background(colors.surface).padding(AppSpacing.small)) {
        composer.notice?.let { notice ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(notice.text, Modifier.weight(1f), color = colors.textSecondary, style = LocalAppTypography.current.caption)
                notice.action?.let { action ->
                    val label = when (action) {
                        PendingActionParams.Unblock -> "解除拉黑"
                        PendingActionParams.Verify -> "去认证"
                        PendingActionParams.Retry -> "重试"
                    }
                    TextButton({ onNoticeAction(action) }) { Text(label) }
                }
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onAttach) { Text("＋") }
            OutlinedTextField(
                value = text,
                onValueChange = { value ->
                    onDismissStickerPanel()
                    onTextChange(composer.maxLength?.let { value.take(it) } ?: value)
                },
                modifier = Modifier.weight(1f).focusRequester(focusRequester),
                placeholder = { Text(placeholder ?: "说点什么…") },
                maxLines = 4,
            )
            TextButton(onSend, enabled = text.isNotBlank()) { Text("发送") }
        }
    }
}

/**
 * The attach sheet (MessageSheetContent): photos, camera and video while media may be sent, a
 * match invite, a match in the circle, and the circle's post for its admins.
 */
@Composable
fun ChatAttachSheet(
    visible: Boolean,
    canSendMedia: Boolean,
    canInvite: Boolean,
    canCreateActivity: Boolean,
    canEditAnnouncement: Boolean,
    onDismiss: () -> Unit,
    onPickImages: () -> Unit,
    onCamera: () -> Unit,
    onPickVideo: () -> Unit,
    onInvite: () -> Unit,
    onCreateActivity: () -> Unit,
    onEditAnnouncement: () -> Unit,
) {
    val content = MessageSheetContent(
        if (canSendMedia) "发送给对方" else "对方回复前暂不能发送", false, canInvite, canCreateActivity, canEditAnnouncement,
        if (canSendMedia) onPickImages else onDismiss, if (canSendMedia) onCamera else onDismiss, if (canSendMedia) onPickVideo else onDismiss,
        onInvite, onCreateActivity, onEditAnnouncement,
    )
    AppBottomSheet(visible, onDismiss) { with(content) { invoke() } }
}

/** The extended icons (material-icons-extended, not on the class path) that the attach sheet draws: placeholders. */
val Icons.Outlined.Image: ImageVector get() = extendedIconPlaceholder("Outlined.Image")
val Icons.Outlined.CameraAlt: ImageVector get() = extendedIconPlaceholder("Outlined.CameraAlt")
val Icons.Outlined.VideoLibrary: ImageVector get() = extendedIconPlaceholder("Outlined.VideoLibrary")

@Composable
private fun SheetEntry(label: String, onClick: () -> Unit, danger: Boolean = false) {
    val colors = LocalAppColors.current
    Text(
        label,
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(AppSpacing.medium),
        color = if (danger) colors.danger else colors.textPrimary,
        style = LocalAppTypography.current.body,
    )
}

/** The long-press sheet of a message with the actions MessageRules allows on it. */
@Composable
fun MessageActionSheet(message: UiMessage?, actions: List<MessageAction>, onAction: (MessageAction) -> Unit, onDismiss: () -> Unit) {
    AppBottomSheet(message != null && actions.isNotEmpty(), onDismiss) {
        actions.forEach { action ->
            SheetEntry(action.label, { onAction(action) }, action == MessageAction.DELETE_FOR_ALL || action == MessageAction.REPORT)
        }
    }
}

/** The forward sheet's body: the user's mutual follows (ForwardTargetsViewModel); a tap forwards [message] to one. */
@Composable
fun ColumnScope.ForwardFriendList(
    message: UiMessage?,
    viewModel: com.cyrovia.app.feature.messages.ChatViewModel,
    targets: ForwardTargetsViewModel = hiltViewModel(),
    onDone: () -> Unit,
) {
    val state by targets.state.collectAsState()
    LaunchedEffect(targets) { targets.load() }
    SocialUiUtils.ForwardTargetsContent(state, { friend ->
        message?.let { viewModel.forwardMessage(friend.userId, it) }
        onDone()
    }, { targets.load() })
}

/** The peer's more sheet: profile, block or unblock, report. */
@Composable
fun ChatMoreSheet(
    visible: Boolean,
    peerName: String,
    blockedByMe: Boolean,
    onDismiss: () -> Unit,
    onViewProfile: () -> Unit,
    onBlock: () -> Unit,
    onUnblock: () -> Unit,
    onReport: () -> Unit,
) {
    AppBottomSheet(visible, onDismiss, peerName) {
        SheetEntry("查看主页", onViewProfile)
        if (blockedByMe) SheetEntry("解除拉黑", onUnblock) else SheetEntry("拉黑", onBlock, true)
        SheetEntry("举报", onReport, true)
    }
}

/** The members of a match or circle group; [onLoad] fetches them when the sheet opens empty. */
@Composable
fun MemberListSheet(
    visible: Boolean,
    members: List<Any>,
    loading: Boolean,
    onLoad: () -> Unit,
    onOpenUser: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    if (visible && loading) LaunchedEffect(Unit) { onLoad() }
    AppBottomSheet(visible, onDismiss, "成员") {
        if (loading) ChatLoadingState(Modifier.padding(AppSpacing.medium))
        members.forEach { member ->
            val (id, name, avatar) = when (member) {
                is ChatMemberUi -> Triple(member.userId, member.nickname, member.avatarUrl)
                is MatchMember -> Triple(member.userId, member.nickname, member.avatarUrl)
                else -> Triple(null, null, null)
            }
            if (id.isNullOrBlank()) return@forEach
            Row(
                Modifier.fillMaxWidth().clickable { onOpenUser(id) }.padding(AppSpacing.small),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
            ) {
                Avatar(avatar, name ?: "", 36.dp)
                Text(name ?: "球友", color = LocalAppColors.current.textPrimary)
            }
        }
    }
}

/** The callbacks of the match-invite sheet. */
data class MatchInviteCallbacks(
    val onClose: () -> Unit,
    val onNoteChange: (String) -> Unit,
    val onSelectMatch: (String) -> Unit,
    val onSend: () -> Unit,
    val onViewInvites: () -> Unit,
    val onBookCourt: () -> Unit,
    val onLoadMore: () -> Unit,
    val onRefresh: () -> Unit,
)

/** The circle group's info page: GroupDetailScreen over the chat's circle state. */
@Composable
fun CircleGroupInfo(
    title: String,
    uiState: ChatUiState,
    currentUserId: String?,
    signedUpActivityIds: Set<String>,
    onOpenUserProfile: (String) -> Unit,
    onShowMembers: () -> Unit,
    onOpenSettings: () -> Unit,
    onSignUp: (String) -> Unit,
    onCancelSignup: (String) -> Unit,
    onShowSignups: (String) -> Unit,
) {
    val isAdmin = adminRoles.contains(uiState.circleUserStatus)
    GroupDetailScreen(
        title,
        uiState.circleMembers,
        uiState.circleMembers.size,
        uiState.circleAnnouncement,
        uiState.circleAnnouncementUpdatedAt,
        uiState.circleActivities,
        isAdmin,
        isAdmin,
        null,
        null,
        signedUpActivityIds,
        onShowMembers,
        onShowMembers,
        onOpenSettings,
        onOpenUserProfile,
        ActivitySignupActions { activity: CircleActivity -> onSignUp(activity.id) },
        { activity -> onCancelSignup(activity.id) },
        GroupDetailActions({}, { activity -> onShowSignups(activity.id) }),
        app.circles.ui.GroupMenu(listOf("群设置" to onOpenSettings)),
    )
}

/** The group's settings: its name and the mute switch. */
@Composable
fun GroupSettingsSheet(groupName: String, isMuted: Boolean, onDismiss: () -> Unit, onMutedChange: (Boolean) -> Unit, visible: Boolean) {
    AppBottomSheet(visible, onDismiss, "群设置") {
        Text(groupName, Modifier.padding(AppSpacing.medium), color = LocalAppColors.current.textPrimary)
        Row(Modifier.fillMaxWidth().padding(AppSpacing.medium), verticalAlignment = Alignment.CenterVertically) {
            Text("消息免打扰", Modifier.weight(1f), color = LocalAppColors.current.textPrimary)
            Switch(isMuted, onMutedChange)
        }
    }
}

/** One message row: the peer's avatar (own messages have none), the sender's name in groups, the bubble and its status line. */
@Composable
fun MessageRow(
    isMine: Boolean,
    avatarUrl: String?,
    senderName: String?,
    highlighted: Boolean,
    reactions: @Composable () -> Unit,
    onAvatarClick: (() -> Unit)?,
    trailing: (@Composable () -> Unit)?,
    bubble: @Composable () -> Unit,
) {
    val colors = LocalAppColors.current
    Row(
        Modifier.fillMaxWidth().background(if (highlighted) colors.greenSoft else colors.background).padding(vertical = AppSpacing.extraSmall),
        horizontalArrangement = if (isMine) Arrangement.End else Arrangement.Start,
    ) {
        if (!isMine) {
            Box(if (onAvatarClick != null) Modifier.clickable(onClick = onAvatarClick) else Modifier) { Avatar(avatarUrl, senderName ?: "", 36.dp) }
        }
        Column(Modifier.padding(horizontal = AppSpacing.small), horizontalAlignment = if (isMine) Alignment.End else Alignment.Start) {
            if (!isMine && !senderName.isNullOrBlank()) Text(senderName, color = colors.textSecondary, style = LocalAppTypography.current.caption)
            bubble()
            reactions()
        }
        trailing?.invoke()
    }
}

/** Under a message: "发送中", "审核中", or the retry of a failed own message. */
@Composable
internal fun MessageReactions(message: UiMessage, actions: ChatActions) {
    val colors = LocalAppColors.current
    when {
        message.localStatus == MessageStatus.FAILED -> TextButton({ actions.onRetryMessage(message) }) { Text("发送失败，重发", color = colors.danger) }
        message.localStatus == MessageStatus.SENDING -> Text("发送中", color = colors.textTertiary, style = LocalAppTypography.current.caption)
        message.isPendingReview -> Text("审核中", color = colors.textTertiary, style = LocalAppTypography.current.caption)
        message.isRejected -> Text("未通过审核", color = colors.danger, style = LocalAppTypography.current.caption)
    }
}

/** The bubble: text, an image or a video cover (a tap opens the viewer), or a match invite card. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun MessageBubble(message: UiMessage, isMine: Boolean, onClick: () -> Unit, state: ChatPageState, actions: ChatActions) {
    val colors = LocalAppColors.current
    val inviteMatchId = if (message.contentType != MessageType.MATCH_INVITE) "" else
        message.extraData?.let { runCatching { org.json.JSONObject(it).optString("match_id") }.getOrNull() }.orEmpty()
    // A tap on an invite card opens its match (one click handler, so the long press keeps its menu).
    val base = Modifier.widthIn(max = 260.dp).clip(AppShapes.image)
        .background(if (isMine) colors.greenSoft else colors.surface)
        .combinedClickable(onClick = { if (inviteMatchId.isNotBlank()) actions.onOpenInviteMatch("match", inviteMatchId) }, onLongClick = { actions.onLongPress(message) })
    when (message.contentType) {
        MessageType.IMAGE, MessageType.VIDEO -> {
            val url = message.mediaResolved?.previewUrl ?: message.mediaUrl ?: message.mediaPreviewUri
                ?: message.mediaId?.let { MediaUrls.buildUrl(it) }
            Box(base.size(160.dp).combinedClickable(onClick = onClick, onLongClick = { actions.onLongPress(message) }), contentAlignment = Alignment.Center) {
                NetworkImage(url, null, Modifier.fillMaxSize())
                if (message.contentType == MessageType.VIDEO) Text("▶", color = colors.onMedia)
                state.mediaProgress[message.localId]?.let { Text("${(it * 100).toInt()}%", color = colors.onMedia) }
            }
        }
        MessageType.MATCH_INVITE -> {
            Column(base.padding(AppSpacing.small)) {
                Text("球局邀请", color = colors.textSecondary, style = LocalAppTypography.current.caption)
                Text(message.contentText.ifBlank { "来一起打球吧" }, color = colors.textPrimary, style = LocalAppTypography.current.body)
            }
        }
        else -> Text(message.contentText, base.padding(AppSpacing.small), color = colors.textPrimary, style = LocalAppTypography.current.body)
    }
}
