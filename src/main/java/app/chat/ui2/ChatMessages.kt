/*
 * Renders a chat conversation screen and turns its messages into entries for the media viewer.
 * ChatScreen collects the view model's state flows and combines them with the navigation arguments
 * to work out the chat kind, title, input permissions and list items. It packs every user action
 * into a ChatActions bundle of callbacks and passes it, with a ChatPageState, to ChatInputBar,
 * which lays out the page. ChatScreen also owns the visibility flags for all its sheets and
 * dialogs, the logic that keeps the list at its end, and a permission flow that stores a pending
 * action until the system result arrives. mediaViewerItems and mediaIndexById sort the same way
 * and skip the same messages, so an index from one points into the list from the other.
 */
package app.chat.ui2

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import cards.CircleActivityCard
import cards.MatchInviteSheet
import cards.SystemNotice
import cards.UnderfilledVoteCard
import cards.VenuePromptCard
import circles.ActivitySignupsSheet
import circles.CircleAnnouncementSheet
import app.ui.components.PermissionRationaleDialog
import androidx.activity.result.contract.ActivityResultContracts
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.basic.PictureSelector
import drawing.node.ResultListener
import media.SelectedMedia
import com.cyrovia.app.data.repository.ActivitySignup
import com.cyrovia.app.data.repository.CircleActivity
import com.cyrovia.app.feature.messages.ChatViewModel
import com.cyrovia.app.feature.messages.MessageBadgeViewModel
import components.ActiveConversationTracker
import components.AppBottomSheet
import components.AppTopBar
import app.ui.components.ConfirmDialog
import components.ErrorPlaceholder
import components.FullScreenSheet
import app.ui.components.LocalToast as LocalToastHost
import app.ui.components.ScreenToast as ToastHost
import app.ui.components.rememberLastNonNull
import components.rememberIsScrolled as rememberListScrolled
import download.MediaSaver
import app.feed2.FeedImageSource
import app.feed2.FeedMediaSource
import app.feed2.FeedVideoSource
import app.feed2.VideoPlayerSource
import app.ui.icons.AppIcons
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import listui.MediaViewer
import listui.MessageList
import media2.MediaUrls
import navigation.ChatNavigator
import app.theme.LocalAppColors
import app.theme.LocalAppTypography
import app.ui.support.MiscHelpers
import app.theme.AppSpacing
import util.findActivity

val bubbleSpacing: Dp = AppSpacing.extraLarge
/**
 * Compared with uiState.circleUserStatus in ChatScreen. A null or unrecognised status matches
 * neither set, so that user counts as neither a member nor an admin.
 */
val memberRoles: Set<String> = setOf("member", "admin", "owner")
val adminRoles: Set<String> = setOf("admin", "owner")

/**
 * Maps each viewable message's localId, and its serverId when it has one, to that message's
 * position in the list mediaViewerItems returns. Both functions sort by createdAt and keep only
 * messages whose toPreviewItem is non-null, so the positions line up. Example: sorted text, image
 * A, image B gives A→0 and B→1, and the text message gets no entry. Both ids of one message map to
 * the same index.
 */
fun mediaIndexById(messages: List<UiMessage>): LinkedHashMap<String, Int> {
    val indexById = LinkedHashMap<String, Int>()
    var index = 0
    // sortedBy is stable, so messages with equal createdAt keep their input order here and in
    // mediaViewerItems alike.
    for (message in messages.sortedBy { it.createdAt }) {
        if (message.toPreviewItem() != null) {
            indexById[message.localId] = index
            val serverId = message.serverId
            if (serverId != null) {
                indexById[serverId] = index
            }
            // The index advances only for messages that yield a viewer item, which keeps it equal
            // to that item's slot in mediaViewerItems.
            index++
        }
    }
    return indexById
}

/**
 * Builds the viewer list in the same order that mediaIndexById counts. The two must stay in step,
 * or opening a message shows a different item.
 */
fun mediaViewerItems(messages: List<UiMessage>): ArrayList<FeedMediaSource> =
    messages.sortedBy { it.createdAt }.mapNotNullTo(ArrayList()) { it.toPreviewItem() }

/**
 * Turns a message into an image or video viewer source. Returns null for recalled,
 * deleted-for-everyone or rejected messages, for any content type other than IMAGE and VIDEO, and
 * when no usable URL exists.
 */
fun UiMessage.toPreviewItem(): FeedMediaSource? {
    if (isRecalled || status == "deleted_all" || isRejected) return null
    return when (contentType) {
        MessageType.IMAGE -> {
            val resolved = mediaResolved
            // The full-size URL tries, in order: the resolved original, the raw mediaUrl, a URL
            // built from mediaId, and finally the resolved preview and thumbnail.
            val fallbackUrl =
                resolved?.originalUrl
                    ?: mediaUrl
                    ?: mediaId?.let { MediaUrls.buildUrl(it) }
                    ?: resolved?.previewUrl
                    ?: resolved?.thumbUrl
            val backendPreviewTemplate = resolved?.previewUrl
            // A path from extractPath on either of the two checked media hosts gains a preview1080
            // suffix unless it already contains one. Any other path is used unchanged.
            val derivedPreviewFromOrigin =
                fallbackUrl
                    ?.let(MediaUrls::extractPath)
                    ?.let { path ->
                        if ((path.contains("://media.racquetapp.example") || path.contains("://share.racquetapp.example")) &&
                            !path.contains("/preview1080")
                        ) {
                            "$path/preview1080"
                        } else {
                            path
                        }
                    }
            // The preview prefers the backend preview, then the derived one, then the local
            // preview URI, then the full URL. If all of them are null, the message yields no
            // viewer item.
            val preview =
                backendPreviewTemplate
                    ?: derivedPreviewFromOrigin
                    ?: mediaPreviewUri
                    ?: fallbackUrl
                    ?: return null
            // The full URL falls back to the preview, so the image source always gets two non-null
            // URLs.
            FeedImageSource(preview, fallbackUrl ?: preview)
        }

        MessageType.VIDEO -> {
            val resolved = mediaResolved
            // Unlike the image branch, this one treats blank strings as missing. A video with no
            // usable original URL and no mediaUrl yields no viewer item.
            val playUrl =
                resolved
                    ?.originalUrl
                    ?.takeIf { it.isNotBlank() }
                    ?: mediaUrl?.takeIf { it.isNotBlank() }
                    ?: return null
            // The preview may remain null when neither the resolved preview nor the local URI
            // exists; the cover is null when blank.
            val preview = resolved?.previewUrl?.takeIf { it.isNotBlank() } ?: mediaPreviewUri
            val coverUrl = resolved?.coverUrl?.takeIf(String::isNotBlank)
            val source = VideoPlayerSource(playUrl, preview, coverUrl)
            FeedVideoSource(source.originalUrl, source.previewUrl, source.coverUrl)
        }

        else -> {
            null
        }
    }
}

/**
 * Lays out the whole chat page, not only the input. It shows the top bar and an optional greeting
 * banner, then exactly one of: loading state, error placeholder, message list or empty label. The
 * composer sits at the bottom. The middle Box takes weight 1, which keeps the composer pinned
 * below the list whatever the list's size.
 */
@Composable
internal fun ChatInputBar(
    state: ChatPageState,
    text: String,
    onTextChange: (String) -> Unit,
    actions: ChatActions,
    modifier: Modifier,
    listState: LazyListState,
    stickerPanelVisible: Boolean,
    onToggleStickerPanel: () -> Unit,
    focusRequester: FocusRequester,
    onDismissStickerPanel: () -> Unit,
) {
    val items = state.items
    val colors = LocalAppColors.current
    // Starts at Long.MAX_VALUE and goes back to that value on each send; chatListItems receives
    // it.
    val lastReadCount = remember { mutableLongStateOf(Long.MAX_VALUE) }
    // Kept across recompositions by remember. It is a plain set rather than snapshot state, so
    // changing it does not by itself trigger recomposition.
    val revealedIds = remember { mutableSetOf<String>() }
    Column(modifier = modifier.fillMaxSize().background(colors.background)) {
        AppTopBar(
            title = state.title,
            onBack = actions.onBack,
            scrolled = rememberListScrolled(listState),
            actions = { ChatTopBarActions(state, actions) },
        )
        if (state.showGreetingBanner) {
            ChatNoticeBanner(
                actions.onGreetingBannerAction,
                Modifier.padding(horizontal = AppSpacing.medium, vertical = AppSpacing.extraSmall),
            )
        }
        Box(Modifier.weight(1f).fillMaxWidth()) {
            // Branch order matters. Loading wins first. The error placeholder shows only when
            // there are no items, so a failure while cached messages exist still shows the list.
            when {
                state.loading -> {
                    ChatLoadingState(null)
                }

                // ChatScreen already sets loadError to null unless the list is empty and loading
                // has stopped, so this branch shows only for a failed first load.
                state.loadError != null && items.isEmpty() -> {
                    ErrorPlaceholder(
                        title = "消息没加载出来",
                        message = state.loadError,
                        icon = AppIcons.refresh,
                        onRetry = actions.onRetryLoad,
                    )
                }

                items.isNotEmpty() -> {
                    val horizontal = AppSpacing.medium
                    val vertical = AppSpacing.small
                    MessageList(
                        modifier = Modifier.fillMaxSize(),
                        state = listState,
                        contentPadding = PaddingValues(horizontal, vertical, horizontal, vertical),
                    ) {
                        chatListItems(state, revealedIds, lastReadCount, actions)
                    }
                }

                else -> {
                    // Direct chats and group chats get different empty-state wording.
                    val emptyLabel =
                        if (state.kind == ChatRowKind.Direct) "还没有消息，打个招呼吧" else "还没有人说话，先打个招呼吧"
                    Text(
                        text = emptyLabel,
                        modifier = Modifier.align(Alignment.Center).padding(horizontal = AppSpacing.large),
                        color = colors.textSecondary,
                        textAlign = TextAlign.Center,
                        style = LocalAppTypography.current.body,
                    )
                }
            }
        }
        ChatComposerBar(
            text,
            onTextChange,
            state.composer,
            stickerPanelVisible,
            onToggleStickerPanel,
            actions.onAttach,
            {
                // The read-count value is reset before the send is handed to actions.onSend.
                lastReadCount.longValue = Long.MAX_VALUE
                actions.onSend()
            },
            actions.onNoticeAction,
            null,
            focusRequester,
            onDismissStickerPanel,
        )
    }
}

/**
 * Screen entry point. Navigation arguments serve as fallbacks until uiState fills the same fields;
 * in most cases the loaded value wins. The screen wires each action either to a view-model call or
 * to one of the navigation callbacks. It draws its sheets, dialogs, permission prompts and media
 * viewer over the page; each one is driven by a local flag.
 */
@Composable
fun ChatScreen(
    conversationId: String?,
    peerUserId: String?,
    peerName: String?,
    matchId: String?,
    bookingId: String?,
    circleId: String?,
    initialDraft: String,
    shareKind: String?,
    shareTargetId: String?,
    navigator: ChatNavigator,
    badgeViewModel: MessageBadgeViewModel,
    onOpenUserProfile: (String) -> Unit,
    onReportMessage: (String) -> Unit,
    onReportUser: (String) -> Unit,
    onCreateCircleActivity: ((String) -> Unit)?,
    onOpenCircle: (String) -> Unit,
    onConfirmVenue: (String) -> Unit,
    onOpenMatch: (String) -> Unit,
    onOpenSharedContent: (String, String) -> Unit,
    onBookCourt: () -> Unit,
    onViewInvites: () -> Unit,
    viewModel: ChatViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsState()
    val currentUserId by viewModel.currentUserId.collectAsState()
    val mediaProgress by viewModel.mediaProgress.collectAsState()
    val activitySignups by viewModel.activitySignups.collectAsState()
    val loadingActivitySignupId by viewModel.loadingActivitySignupId.collectAsState()
    val removingSignupId by viewModel.removingSignupId.collectAsState()
    val mySignedUpActivityIds by viewModel.mySignedUpActivityIds.collectAsState()
    val context = LocalContext.current
    val toast = LocalToastHost.current
    val scope = rememberCoroutineScope()
    val clipboard = LocalClipboardManager.current
    val focusManager = LocalFocusManager.current
    val focusRequester = remember { FocusRequester() }
    val listState = rememberLazyListState()
    val mediaSaver = remember(context) { MediaSaver(context.applicationContext) }
    // rememberSaveable keeps the draft, the sticker panel flag and the attach sheet flag across
    // configuration changes. The flags held with plain remember reset when the composition is
    // recreated.
    var draftText by rememberSaveable { mutableStateOf(initialDraft) }
    var stickerPanelVisible by rememberSaveable { mutableStateOf(false) }
    // Only grows: the hide action adds one id at a time, and the set is handed to the page state.
    var hiddenMessageIds by remember { mutableStateOf(emptySet<String>()) }
    // A position in mediaItems at which to open the viewer; null means the viewer is closed.
    var viewerIndex by remember { mutableStateOf<Int?>(null) }
    var attachSheetVisible by rememberSaveable { mutableStateOf(false) }
    var showMemberSheet by remember { mutableStateOf(false) }
    var showMoreSheet by remember { mutableStateOf(false) }
    var showBlockDialog by remember { mutableStateOf(false) }
    var showGroupInfo by remember { mutableStateOf(false) }
    var showGroupSettings by remember { mutableStateOf(false) }
    var showAnnouncementEditor by remember { mutableStateOf(false) }
    var signupsActivityId by remember { mutableStateOf<String?>(null) }
    var signupToRemove by remember { mutableStateOf<ActivitySignup?>(null) }
    var cancelSignupActivityId by remember { mutableStateOf<String?>(null) }
    var menuMessage by remember { mutableStateOf<UiMessage?>(null) }
    var forwardMessage by remember { mutableStateOf<UiMessage?>(null) }

    // A circle id from either uiState or the arguments makes this a circle group, and that takes
    // priority. A match group needs a match id, a booking id or loaded match members. Example:
    // blank circleId and matchId "m1" gives MatchGroup; both set gives CircleGroup.
    val isCircleGroup = !uiState.circleId.isNullOrBlank() || !circleId.isNullOrBlank()
    val isMatchGroup =
        !isCircleGroup &&
            (!matchId.isNullOrBlank() || !bookingId.isNullOrBlank() || uiState.matchMembers.isNotEmpty())
    val chatKind =
        when {
            isCircleGroup -> ChatRowKind.CircleGroup
            isMatchGroup -> ChatRowKind.MatchGroup
            else -> ChatRowKind.Direct
        }
    // Blank ids count as missing, and the loaded id wins over the argument.
    val targetUserId =
        uiState.targetUserId?.takeIf { it.isNotBlank() }
            ?: peerUserId?.takeIf { it.isNotBlank() }
    // Circle groups prefer the loaded circle name over the passed name. Other chats prefer the
    // passed peer name over the loaded nickname, the reverse of the order displayPeerName uses
    // below.
    val title =
        if (isCircleGroup) {
            uiState.circleName?.takeIf { it.isNotBlank() }
                ?: peerName?.takeIf { it.isNotBlank() }
                ?: "球圈群聊"
        } else {
            peerName?.takeIf { it.isNotBlank() }
                ?: uiState.peerNickname?.takeIf { it.isNotBlank() }
                ?: if (isMatchGroup) "球局群聊" else "聊天"
        }
    val displayPeerName =
        uiState.peerNickname?.takeIf { it.isNotBlank() }
            ?: peerName?.takeIf { it.isNotBlank() }
            ?: "TA"
    val resolvedConversationId =
        uiState.chatId?.takeIf { it.isNotBlank() }
            ?: conversationId?.takeIf { it.isNotBlank() }
    // Owner and admin count as members too, so isAdmin implies isMember.
    val isMember = memberRoles.contains(uiState.circleUserStatus)
    val isAdmin = adminRoles.contains(uiState.circleUserStatus)

    // Recomputed only when the messages, the viewer id or the chat kind changes. The last argument
    // is true for both group kinds.
    val listItems =
        remember(uiState.messages, currentUserId, chatKind) {
            MessageRules.buildMessageItems(currentUserId, uiState.messages, chatKind != ChatRowKind.Direct)
        }
    // Merges match and circle members into a userId→nickname map and drops entries with a null or
    // blank id or name. On a duplicate id the circle entry wins, because toMap keeps the last
    // pair.
    val memberNames =
        remember(uiState.matchMembers, uiState.circleMembers) {
            (uiState.matchMembers.map { it.userId to it.nickname } + uiState.circleMembers.map { it.userId to it.nickname })
                .mapNotNull { member ->
                    val userId = member.first?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
                    val name = member.second?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
                    userId to name
                }.toMap()
        }
    val inputPermission =
        MessageRules.buildDmState(
            uiState.isDirectChat,
            uiState.dmGate,
            uiState.openErrorCode,
            uiState.openErrorMessage,
            uiState.blockedByMe,
        )
    // Blocked-by-me is true if any one of three sources says so: the uiState flag, the open error
    // code or the gate code.
    val blockedByMe =
        uiState.blockedByMe ||
            uiState.openErrorCode == "DM_BLOCKED_BY_YOU" ||
            uiState.dmGate?.code == "DM_BLOCKED_BY_YOU"
    // The initial loading state shows only while there is nothing else to display. With messages
    // present, loading carries on behind the list.
    val initialLoading = uiState.isLoading && uiState.messages.isEmpty()
    // The error becomes a full-page placeholder only when the list is empty and loading has
    // stopped. Otherwise the effect further down shows it as a toast.
    val loadError = uiState.errorMessage?.takeIf { uiState.messages.isEmpty() && !uiState.isLoading }
    // Unlike most fields here, the match link checks the matchId argument before the loaded one.
    val hasMatchLink = chatKind == ChatRowKind.MatchGroup && !(matchId ?: uiState.matchId).isNullOrBlank()
    val hasCircleLink = chatKind == ChatRowKind.CircleGroup && !uiState.circleId.isNullOrBlank()
    // Rebuilt on every recomposition. The arguments are positional, so their order must match the
    // ChatPageState constructor.
    val pageState =
        ChatPageState(
            title,
            chatKind,
            initialLoading,
            loadError,
            listItems,
            currentUserId,
            uiState.avatarMap,
            memberNames,
            displayPeerName,
            inputPermission,
            canSendInChat(uiState.canDirectMessage, uiState.mutualFollow, uiState.sendError, uiState.peerAllowsDm),
            hiddenMessageIds,
            shouldShowNotice(uiState.canDirectMessage, uiState.mutualFollow, uiState.peerAllowsDm),
            mediaProgress,
            uiState.circleUserStatus ?: "",
            mySignedUpActivityIds,
            chatKind == ChatRowKind.MatchGroup,
            hasMatchLink,
            hasCircleLink,
            chatKind == ChatRowKind.Direct && targetUserId != null,
        )
    // Both viewer structures are keyed on the same messages, so they are rebuilt together and
    // their indexes stay consistent.
    val mediaItems = remember(uiState.messages) { mediaViewerItems(uiState.messages) }
    val mediaIndex = remember(uiState.messages) { mediaIndexById(uiState.messages) }

    // Held as state objects because runWithMediaPermission writes them directly.
    val pendingPermissionAction = remember { mutableStateOf<(() -> Unit)?>(null) }
    val pendingPermissions = remember { mutableStateOf(emptyList<String>()) }
    val showMediaRationale = remember { mutableStateOf(false) }
    var showCameraRationale by remember { mutableStateOf(false) }

    // The stored action runs only if every requested permission was granted. Either way, the
    // pending action and the permission list are cleared afterwards, so no stale action is kept.
    val mediaPermissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            if (result.values.all { it }) {
                pendingPermissionAction.value?.invoke()
            }
            pendingPermissionAction.value = null
            pendingPermissions.value = emptyList()
        }
    // The camera opens only on a grant; a denial does nothing further.
    val cameraPermissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                openCamera(context, scope, toast, viewModel)
            }
        }

    // Initialises again when the conversation, peer or circle argument changes. matchId, shareKind
    // and shareTargetId are passed but are not keys, so a change to only those does not re-run it.
    LaunchedEffect(conversationId, peerUserId, circleId) {
        viewModel.initChat(conversationId, peerUserId, circleId, matchId, shareKind, shareTargetId)
    }
    LaunchedEffect(matchId, bookingId) {
        viewModel.setMatchContext(matchId, bookingId)
    }
    // Runs again whenever the resolved id changes, including the first time it goes from null to
    // the loaded chat id.
    LaunchedEffect(resolvedConversationId) {
        badgeViewModel.markConversationRead(resolvedConversationId)
    }
    // Marks the conversation as active while this screen shows it. When the id changes, the old
    // effect's onDispose leaves the previous id before the new one is entered.
    DisposableEffect(resolvedConversationId) {
        ActiveConversationTracker.enter(resolvedConversationId)
        onDispose { ActiveConversationTracker.leave(resolvedConversationId) }
    }
    LaunchedEffect(viewModel, resolvedConversationId) {
        viewModel.observeBadges(resolvedConversationId, badgeViewModel)
    }
    // Each of these three collectors runs for as long as the view model stays the same. They show
    // a toast, replace the draft, or navigate back.
    LaunchedEffect(viewModel) {
        viewModel.toastEvents.collect { toast.show(it) }
    }
    LaunchedEffect(viewModel) {
        viewModel.draftEvents.collect { draftText = it }
    }
    LaunchedEffect(viewModel) {
        viewModel.closeEvents.collect { navigator.navigateBack() }
    }
    // An error that arrives while messages exist is shown as a toast and then consumed, so it
    // appears once. With an empty list the error is left in place for the placeholder.
    LaunchedEffect(uiState.errorMessage, uiState.messages.isNotEmpty()) {
        val error = uiState.errorMessage
        if (error != null && uiState.messages.isNotEmpty()) {
            toast.show(error)
            viewModel.consumeError()
        }
    }

    // Both flags reset when conversationId changes. stickToBottom records whether the user is
    // following the end of the list. pendingScrollToBottom records that new content arrived while
    // the user was scrolled up.
    var stickToBottom by remember(conversationId) { mutableStateOf(true) }
    var pendingScrollToBottom by remember(conversationId) { mutableStateOf(false) }
    // Used as an effect key, so changes that keep the list size, such as a status update on an
    // existing message, still re-run the scroll logic.
    val messagesHash = remember(uiState.messages) { uiState.messages.hashCode() }
    // True when the last visible row reaches listItems.lastIndex, or when nothing has been laid
    // out yet. Example: with 20 items, last visible index 19 gives true and 17 gives false.
    val isAtBottom =
        remember(listItems, listState) {
            derivedStateOf {
                val lastVisible = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
                lastVisible == null || lastVisible >= listItems.lastIndex
            }
        }
    // New or changed content jumps to the end only if the user was following it. Otherwise it sets
    // the pending flag and leaves the view where it is.
    LaunchedEffect(listItems.size, messagesHash) {
        if (listItems.isNotEmpty()) {
            if (stickToBottom) {
                listState.scrollToItem(listItems.lastIndex)
            } else {
                pendingScrollToBottom = true
            }
        }
    }
    // Keeps stickToBottom equal to the latest at-bottom reading, so a user who scrolls up is no
    // longer pulled down by new messages.
    LaunchedEffect(listItems.size, messagesHash, isAtBottom.value) {
        stickToBottom = isAtBottom.value
    }
    // When content arrived while the user was scrolled away, this marks the chat read and clears
    // the flag.
    LaunchedEffect(listState, pendingScrollToBottom) {
        if (pendingScrollToBottom) {
            resolvedConversationId?.let { viewModel.markChatRead(it) }
            pendingScrollToBottom = false
        }
    }
    // Given -1 when the list is empty, which the helper treats as nothing to scroll to.
    ScrollToBottomOnKeyboard(listState, listItems.lastIndex)
    // The oldest message coming into view, away from the end, loads the page before it.
    val atOldest = remember(listState) { derivedStateOf { listState.layoutInfo.visibleItemsInfo.firstOrNull()?.index == 0 } }
    // History loads only when the first row is visible and the list is not also at its end. A
    // short list that fits on one screen therefore does not keep asking for older pages.
    LaunchedEffect(atOldest.value, isAtBottom.value) {
        if (atOldest.value && !isAtBottom.value) viewModel.loadMoreHistory()
    }

    // Built positionally, so the callback order must follow the ChatActions constructor. Rebuilt
    // on each recomposition, so the lambdas read the current draft and uiState. The media callback
    // looks the id up in mediaIndex and does nothing for a message without a viewer item. The menu
    // callback does nothing while currentUserId is null.
    val actions =
        ChatActions(
            navigator,
            { viewModel.reload() },
            {
                // Member loading starts before the sheet opens; the sheet shows its loading flag
                // while the list is still empty.
                viewModel.loadMembers(matchId, bookingId, !uiState.circleId.isNullOrBlank())
                showMemberSheet = true
            },
            { (matchId ?: uiState.matchId)?.let(onOpenMatch) },
            { uiState.circleId?.let(onOpenCircle) },
            { showGroupInfo = true },
            { showMoreSheet = true },
            onOpenUserProfile,
            { hiddenMessageIds = hiddenMessageIds + it },
            { mediaIndex[it]?.let { index -> viewerIndex = index } },
            { viewModel.retryMessage(it.localId) },
            { message -> if (currentUserId != null) menuMessage = message },
            onOpenSharedContent,
            { viewModel.voteUnderfilled(it) },
            onConfirmVenue,
            { viewModel.signupCircleActivity(it) },
            { cancelSignupActivityId = it },
            { activityId ->
                signupsActivityId = activityId
                viewModel.loadActivitySignups(activityId)
            },
            { showMoreSheet = true },
            { viewModel.openCourtBooking(onBookCourt) },
            {
                // Focus is cleared and the sticker panel hidden first, so only the attach sheet is
                // showing.
                focusManager.clearFocus()
                stickerPanelVisible = false
                attachSheetVisible = true
            },
            {
                // Sends the current draft, then clears it and sets stickToBottom, so the scroll
                // effect moves to the new message instead of setting the pending flag.
                viewModel.sendTextMessage(draftText)
                draftText = ""
                stickToBottom = true
            },
        )

    // imePadding lifts the whole page, composer included, above the keyboard.
    ChatInputBar(
        pageState,
        draftText,
        { draftText = it },
        actions,
        Modifier.imePadding(),
        listState,
        stickerPanelVisible,
        {
            // Opening the sticker panel clears focus, which hides the keyboard. Closing it asks
            // for focus back so typing can continue.
            focusManager.clearFocus()
            stickerPanelVisible = !stickerPanelVisible
            if (!stickerPanelVisible) focusRequester.requestFocus()
        },
        focusRequester,
        { stickerPanelVisible = false },
    )

    // Positional flags: media sending, invites (which also need DM ability and a conversation id),
    // activity creation (needs circle membership and a callback) and the announcement entry (needs
    // an admin role).
    ChatAttachSheet(
        attachSheetVisible,
        inputPermission.canSendMedia(),
        inputPermission.canInvite() && uiState.canDirectMessage && !resolvedConversationId.isNullOrBlank(),
        isCircleGroup && isMember && onCreateCircleActivity != null,
        isCircleGroup && isAdmin,
        { attachSheetVisible = false },
        {
            attachSheetVisible = false
            stickToBottom = true
            // The gallery and video pickers go through the permission helper, which may defer them
            // until the rationale dialog and the system prompt have finished.
            runWithMediaPermission(context, pendingPermissionAction, pendingPermissions, showMediaRationale) {
                viewModel.pickImages(context)
            }
        },
        {
            attachSheetVisible = false
            stickToBottom = true
            // With the camera already granted, the camera opens at once. Otherwise the rationale
            // shows first and its confirm button launches the system request.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                openCamera(context, scope, toast, viewModel)
            } else {
                showCameraRationale = true
            }
        },
        {
            attachSheetVisible = false
            stickToBottom = true
            runWithMediaPermission(context, pendingPermissionAction, pendingPermissions, showMediaRationale) {
                viewModel.pickVideo(context)
            }
        },
        {
            attachSheetVisible = false
            viewModel.openInvite()
        },
        {
            attachSheetVisible = false
            uiState.circleId?.let { onCreateCircleActivity?.invoke(it) }
        },
        {
            attachSheetVisible = false
            showAnnouncementEditor = true
        },
    )

    // Menu actions are computed only while a target message exists. An empty result counts as no
    // menu at all.
    val menuActions =
        menuMessage
            ?.let { MessageRules.buildMessageActions(it, currentUserId) }
            ?.takeIf { it.isNotEmpty() }
    // rememberLastNonNull keeps the last non-empty action list after menuMessage is cleared, so
    // the sheet still has content to show.
    val shownMenuActions = rememberLastNonNull(menuActions) ?: emptyList()
    MessageActionSheet(
        menuMessage,
        shownMenuActions,
        { action ->
            menuMessage?.let { target ->
                viewModel.handleMessageAction(target, action, clipboard, onReportMessage) {
                    // The forward action sets forwardMessage, which opens the friend picker sheet
                    // for that same message.
                    forwardMessage = target
                }
            }
            // The menu closes after any action, whether or not it forwards.
            menuMessage = null
        },
        { menuMessage = null },
    )

    AppBottomSheet(
        visible = forwardMessage != null,
        onDismiss = { forwardMessage = null },
        title = "转发给互关好友",
    ) {
        // The list closes the sheet itself once forwarding is done.
        ForwardFriendList(forwardMessage, viewModel) { forwardMessage = null }
    }

    ChatMoreSheet(
        showMoreSheet,
        displayPeerName,
        blockedByMe,
        { showMoreSheet = false },
        {
            showMoreSheet = false
            targetUserId?.let(onOpenUserProfile)
        },
        {
            showMoreSheet = false
            showBlockDialog = true
        },
        {
            showMoreSheet = false
            viewModel.unblockPeer()
        },
        {
            showMoreSheet = false
            targetUserId?.let(onReportUser)
        },
    )

    // Only hides the dialog and calls blockPeer; the blocked state comes back through uiState.
    ConfirmDialog(
        visible = showBlockDialog,
        title = "拉黑 " + displayPeerName + "？",
        confirmText = "拉黑",
        onConfirm = {
            showBlockDialog = false
            viewModel.blockPeer()
        },
        onDismiss = { showBlockDialog = false },
        message = "拉黑后 TA 不能再给你发消息，你也不会再看到 TA 的动态；可以在“隐私与安全 › 黑名单”里解除",
        destructive = true,
    )

    // Circle groups list circle members and other chats list match members. The loading flag is
    // set only for group chats whose list is still empty.
    val sheetMembers = if (isCircleGroup) uiState.circleMembers else uiState.matchMembers
    MemberListSheet(
        showMemberSheet,
        sheetMembers,
        sheetMembers.isEmpty() && (isMatchGroup || isCircleGroup),
        { viewModel.loadMembers(matchId, bookingId, isCircleGroup) },
        { userId ->
            showMemberSheet = false
            onOpenUserProfile(userId)
        },
        { showMemberSheet = false },
    )

    // Holds the last prompt message so the dialog keeps its text after confirmPrompt turns null.
    val confirmMessage = rememberLastNonNull(uiState.confirmPrompt?.message)
    ConfirmDialog(
        visible = uiState.confirmPrompt != null,
        title = "确定发送吗？",
        confirmText = "仍然发送",
        onConfirm = {
            stickToBottom = true
            viewModel.confirmPendingSend()
        },
        onDismiss = { viewModel.dismissConfirm() },
        message = confirmMessage,
        dismissText = "再想想",
    )

    // Sending the invite sets stickToBottom so the invite card scrolls into view. Opening the
    // invite list or booking closes the invite sheet before navigating.
    MatchInviteSheet(
        uiState.invite,
        MatchInviteCallbacks(
            { viewModel.closeInvite() },
            { viewModel.setInviteNote(it) },
            { viewModel.selectInviteMatch(it) },
            {
                stickToBottom = true
                viewModel.sendInvite()
            },
            {
                viewModel.closeInvite()
                onViewInvites()
            },
            {
                viewModel.closeInvite()
                onBookCourt()
            },
            { viewModel.loadMoreMatchInvites() },
            { viewModel.refreshMatchInvites() },
        ),
    )

    // Keeps the last opened activity id, so the sheet keeps its content after signupsActivityId is
    // cleared.
    val shownSignupsActivityId = rememberLastNonNull(signupsActivityId)
    // If the activity is missing from uiState.circleActivities, a minimal one is built from the id, the
    // circle id and the loaded signup count, so the sheet can still open.
    val signupsActivity: CircleActivity? =
        if (shownSignupsActivityId != null) {
            uiState.circleActivities.firstOrNull { it.id == shownSignupsActivityId }
                ?: CircleActivity(
                    shownSignupsActivityId,
                    uiState.circleId ?: "",
                    activitySignups[shownSignupsActivityId]?.size ?: 0,
                )
        } else {
            null
        }
    // Empty until the signups for the shown activity have loaded.
    val signups = shownSignupsActivityId?.let { activitySignups[it] } ?: emptyList()
    // The loading flag applies only to the activity being shown. Removing signups is allowed only
    // while the activity status is open and the viewer is an admin or its creator.
    ActivitySignupsSheet(
        signupsActivityId != null,
        signupsActivity,
        signups,
        shownSignupsActivityId != null && loadingActivitySignupId == shownSignupsActivityId,
        signupsActivity?.status == "open" && (isAdmin || signupsActivity.creatorId == currentUserId),
        removingSignupId,
        { signupToRemove = it },
        { signupsActivityId = null },
    )

    // The id is read at confirm time and then cleared whether or not a cancel was sent.
    ConfirmDialog(
        visible = cancelSignupActivityId != null,
        title = "取消报名？",
        confirmText = "取消报名",
        onConfirm = {
            cancelSignupActivityId?.let { viewModel.cancelCircleActivitySignup(it) }
            cancelSignupActivityId = null
        },
        onDismiss = { cancelSignupActivityId = null },
        message = "取消后名额会让给其他球友",
        dismissText = "再想想",
        destructive = true,
    )

    val shownSignupToRemove = rememberLastNonNull(signupToRemove)
    val removingName = shownSignupToRemove?.userName?.takeIf { it.isNotBlank() } ?: "这位球友"
    // Reads the live signupToRemove and signupsActivityId at confirm time. If the signups sheet
    // was closed first, the activity id is null and no removal happens.
    ConfirmDialog(
        visible = signupToRemove != null,
        title = "移除报名",
        confirmText = "移除",
        onConfirm = {
            val signup = signupToRemove
            val activityId = signupsActivityId
            if (signup != null && activityId != null) {
                viewModel.removeActivitySignup(activityId, signup.userId)
            }
            signupToRemove = null
        },
        onDismiss = { signupToRemove = null },
        message = "确定把「" + removingName + "」移出这次活动？移除后名额会立即释放",
        destructive = true,
    )

    // Shows only while uiState has a circle id, even if the flag is set.
    CircleAnnouncementSheet(
        onDismiss = { showAnnouncementEditor = false },
        onSubmit = {
            viewModel.updateCircleAnnouncement(it)
            showAnnouncementEditor = false
        },
        visible = showAnnouncementEditor && uiState.circleId != null,
    )

    // Group info and, below, group settings open only for chats with a non-blank circle id. Moving
    // from info to members or settings closes info first.
    FullScreenSheet(
        showGroupInfo && !uiState.circleId.isNullOrBlank(),
        { showGroupInfo = false },
    ) {
        CircleGroupInfo(
            title = title,
            uiState = uiState,
            currentUserId = currentUserId,
            signedUpActivityIds = mySignedUpActivityIds,
            onOpenUserProfile = onOpenUserProfile,
            onShowMembers = {
                showGroupInfo = false
                showMemberSheet = true
            },
            onOpenSettings = {
                showGroupInfo = false
                showGroupSettings = true
            },
            onSignUp = { viewModel.signupCircleActivity(it) },
            onCancelSignup = { cancelSignupActivityId = it },
            onShowSignups = { activityId ->
                signupsActivityId = activityId
                viewModel.loadActivitySignups(activityId)
            },
        )
    }

    GroupSettingsSheet(
        uiState.groupName ?: "",
        uiState.isMuted,
        { showGroupSettings = false },
        { viewModel.setGroupMuted(it) },
        showGroupSettings && !uiState.circleId.isNullOrBlank(),
    )

    // Confirming launches the stored permission list. Declining discards the pending action, so it
    // never runs.
    if (showMediaRationale.value) {
        PermissionRationaleDialog(
            "相册/存储",
            "在聊天中发送图片需要访问「相册/存储」权限，用于从你的相册选择要发送给对方的图片或视频。我们仅读取你主动选择的文件，不会扫描相册其他内容。",
            {
                showMediaRationale.value = false
                mediaPermissionLauncher.launch(pendingPermissions.value.toTypedArray())
            },
            {
                showMediaRationale.value = false
                pendingPermissionAction.value = null
                pendingPermissions.value = emptyList()
            },
        )
    }
    // Confirming here requests the camera permission; the launcher opens the camera on a grant.
    if (showCameraRationale) {
        PermissionRationaleDialog(
            "相机",
            "在聊天中即时拍摄需要使用「相机」权限，用于现场拍照并发送给对方。仅在你主动点击拍摄时启用，不会在后台调用。",
            {
                showCameraRationale = false
                cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
            },
            { showCameraRationale = false },
        )
    }

    // Copied to a local val so the null check holds for the call below.
    val index = viewerIndex
    if (index != null) {
        // The index comes from mediaIndex over the same messages, so it falls within mediaItems
        // while the messages are unchanged.
        if (mediaItems.isNotEmpty()) {
            MediaViewer(mediaItems, index, { viewerIndex = null }, false, mediaSaver)
        }
    }
}

/**
 * Opens the image camera through PictureSelector on the hosting activity and sends the captured
 * result through the view model. If the context has no activity, it shows a toast instead.
 */
fun openCamera(
    context: Context,
    scope: CoroutineScope,
    toast: ToastHost,
    viewModel: ChatViewModel,
) {
    val activity = context.findActivity()
    if (activity == null) {
        showToast(scope, toast, "无法打开相机，请重试")
        return
    }
    PictureSelector
        .create(activity)
        .openCamera(SelectMimeType.ofImage())
        .forResultActivity(ResultListener(0) { result -> viewModel.sendCapturedMedia(result as SelectedMedia?) })
}

/**
 * Launches in the given scope so that callers outside a coroutine can show a message.
 */
fun showToast(
    scope: CoroutineScope,
    toast: ToastHost,
    message: String,
) {
    scope.launch { toast.show(message) }
}

/** Runs [action] right away when media read access is granted, otherwise stores it and asks for a rationale first. */
fun runWithMediaPermission(
    context: Context,
    pendingAction: MutableState<(() -> Unit)?>,
    pendingPermissions: MutableState<List<String>>,
    showRationale: MutableState<Boolean>,
    action: () -> Unit,
) {
    // API 33 and up ask for the separate image and video read permissions; older versions ask for
    // external storage read access.
    val permissions =
        if (Build.VERSION.SDK_INT >= 33) {
            listOf("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
        } else {
            listOf("android.permission.READ_EXTERNAL_STORAGE")
        }
    // A single missing permission stores the action and the full list, not only the missing
    // entries, then shows the rationale. The action runs at once only when every permission is
    // already granted.
    for (permission in permissions) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            continue
        }
        pendingAction.value = action
        pendingPermissions.value = permissions
        showRationale.value = true
        return
    }
    action()
}

/**
 * Jumps to the last item each time the keyboard becomes visible, so the newest message stays in
 * view above it. A lastIndex of -1 skips the jump. lastIndex is not an effect key, so the jump
 * uses the value from the recomposition in which visibility changed.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ScrollToBottomOnKeyboard(
    listState: LazyListState,
    lastIndex: Int,
) {
    val imeVisible = WindowInsets.isImeVisible
    LaunchedEffect(imeVisible) {
        if (imeVisible && lastIndex >= 0) {
            listState.scrollToItem(lastIndex)
        }
    }
}

/**
 * Renders one message. System messages become cards or notices, recalled or deleted messages
 * become a notice, and everything else becomes a row with an avatar, reactions and a bubble.
 */
@Composable
internal fun ChatMessageItem(
    message: UiMessage,
    highlighted: Boolean,
    state: ChatPageState,
    actions: ChatActions,
) {
    // Trimmed before comparing, so stray whitespace in either id does not change ownership.
    val viewerId = state.viewerId?.trim()
    val senderId = message.senderId
    // Unsent local messages count as own messages until the server assigns an id.
    val isMine =
        if (message.serverId == null && message.localStatus != MessageStatus.FAILED) {
            true
        } else if (!viewerId.isNullOrBlank()) {
            senderId.trim() == viewerId
        } else {
            false
        }
    // System messages pick a card by systemEvent. Unknown events fall back to a plain notice, with
    // a default text when the content is blank. The return skips the bubble path.
    if (message.contentType == MessageType.SYSTEM) {
        when (message.systemEvent) {
            "match_underfilled_vote" -> {
                UnderfilledVoteCard(message, viewerId, actions.onVote)
            }

            "match_confirm_venue_prompt" -> {
                VenuePromptCard(message, viewerId, actions.onConfirmVenue)
            }

            "circle_activity_created" -> {
                // The card receives a lookup against the viewer's signed-up activity ids, plus the
                // signup, cancel and manage callbacks.
                CircleActivityCard(
                    message,
                    viewerId ?: "",
                    state.circleUserStatus,
                    { activityId -> state.signedUpActivityIds.contains(activityId) },
                    actions.onActivitySignup,
                    actions.onActivityCancel,
                    actions.onManageActivitySignups,
                )
            }

            else -> {
                SystemNotice(text = if (message.contentText.isBlank()) "系统消息" else message.contentText)
            }
        }
        return
    }
    // Group chats look the sender up in the member-name map, which may give null. Direct chats
    // always use the peer name.
    val groupChat = state.kind != ChatRowKind.Direct
    val senderName = if (groupChat) state.senderNames[senderId] else state.peerName
    // A recall notice names the sender only in group chats where a name is known; otherwise it
    // uses the generic wording.
    if (message.isRecalled || message.status == "deleted_all") {
        SystemNotice(
            text =
                when {
                    isMine -> "你撤回了一条消息"
                    groupChat && !senderName.isNullOrBlank() -> senderName + " 撤回了一条消息"
                    else -> "对方撤回了一条消息"
                },
        )
        return
    }
    // Opens the viewer by localId, which mediaIndexById always records for viewable messages.
    val onClick = { actions.onOpenMedia(message.localId) }
    // The avatar URL is trimmed and its trailing slashes removed. On either checked media host it
    // gains an avatar200 suffix unless it already contains one. Example: such a URL ending in
    // /u/1/ becomes /u/1/avatar200.
    val avatarUrl =
        state.avatars[senderId]
            ?.takeIf { it.isNotBlank() }
            ?.let { raw ->
                val url = raw.trim().trimEnd('/')
                if ((url.contains("://media.racquetapp.example") || url.contains("://share.racquetapp.example")) &&
                    !url.contains("/avatar200")
                ) {
                    "$url/avatar200"
                } else {
                    url
                }
            }
    // Null when the sender id is blank, so such avatars do not respond to clicks.
    val onAvatarClick: (() -> Unit)? =
        senderId.takeIf { it.isNotBlank() }?.let { id -> { actions.onAvatarClick(id) } }
    // Arguments are positional: ownership, avatar, name, highlight, reactions, avatar click, an
    // unused null slot and the bubble content.
    MessageRow(
        isMine,
        avatarUrl,
        senderName,
        highlighted,
        { MessageReactions(message, actions) },
        onAvatarClick,
        null,
        { MessageBubble(message, isMine, onClick, state, actions) },
    )
}
