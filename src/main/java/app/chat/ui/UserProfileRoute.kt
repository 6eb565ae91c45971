/*
 * Builds the profile screen. showProfileRoute loads the profile for userId through the view model,
 * collects its profile, posts and invite states, and wires every user action into one
 * UserProfileActions bundle. showProfileContent picks loading, error or the body from the UI
 * state. profileBody lays out, in one LazyColumn, the header, the counts, the introduction, the
 * follow, message and invite buttons, the album, and the paged posts. The overflow menu, the
 * introduction editor and the enlarged photo are screen-local remembered state, while the block
 * and invite dialogs follow view model state. Both kinds of action message share the route's
 * single snackbar host.
 */
package app.chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import app.chat.ui2.MatchInviteActions
import app.feed2.FeedPostHelper
import app.feed2.PostCard
import app.mymatches.ViewModelActionAdapter
import app.navigation.NavActionHandler
import app.profile.ui.AlbumPhotoUi
import app.profile.ui.InviteDismissAction
import app.profile.ui.ProfileActionCallback
import app.profile.ui.ProfileClickAction
import app.profile.ui.ProfileError
import app.profile.ui.ProfileFlags
import app.profile.ui.ProfileSuccessState
import app.profile.ui.ProfileUiState
import app.profile.ui.UserPostsState
import app.profile.ui.UserProfileActions
import app.profile.ui.albumPhotoTile
import app.profile.ui.profileHeader
import app.profile.ui.statsRow
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.ConfirmDialog
import app.ui.components.EmptyState
import app.ui.components.TmButton
import coil.compose.AsyncImage
import com.cyrovia.app.feature.profile.UserProfileViewModel
import components.AppTopBar

/**
 * Another user's profile (route "profile/{userId}"; a null [userId] shows the signed-in user's own): the
 * [UserProfileViewModel] that Hilt provides loads it, its callbacks are the tree's lambdas for this screen
 * (ProfileClickAction, ViewModelActionAdapter 17-28, InviteDismissAction, NavActionHandler).
 */
@Composable
fun showProfileRoute(navController: NavController, userId: String?, viewModel: UserProfileViewModel = hiltViewModel()) {
    // Kept as a State rather than delegated, so the lambdas below read .value when they are
    // invoked and get the latest success state, not the one from this composition.
    val uiState = viewModel.uiState.collectAsState()
    val posts by viewModel.userPostsState.collectAsState()
    val invite by viewModel.invite.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    // menuOpen drives the overflow dropdown, editingIntro shows the introduction editor, and
    // viewingPhoto holds the URL of the enlarged image; null means no photo dialog.
    val menuOpen = remember { mutableStateOf(false) }
    val editingIntro = remember { mutableStateOf(false) }
    val viewingPhoto = remember { mutableStateOf<String?>(null) }
    val lifecycleOwner = LocalLifecycleOwner.current
    val host = navController as NavHostController

    // Keyed on userId, so it runs when the route enters composition and again whenever userId
    // changes.
    LaunchedEffect(userId) { viewModel.loadProfile(userId) }
    // Coming back to the page (every resume after the first) refreshes the posts without a spinner.
    DisposableEffect(lifecycleOwner, viewModel) {
        // first lives inside the effect, so it starts over each time the lifecycle owner or view
        // model changes and a new observer is registered.
        var first = true
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                if (first) first = false else viewModel.refreshPostsSilently()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose stops a screen that has left composition from
        // refreshing posts.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    val success = uiState.value as? ProfileSuccessState
    val message = success?.actionMessage
    // Keyed on the message text. A null or blank message shows nothing, and the same text again
    // does not re-run the effect. A different message cancels the running snackbar and shows the
    // new one.
    LaunchedEffect(message) {
        if (!message.isNullOrBlank()) snackbarHostState.showSnackbar(message)
    }
    // Follow, like and invite notices come in the posts state: shown first, then cleared, so the clear cannot cancel the snackbar.
    val postsMessage = posts.userMessage
    // onActionMessageShown is called only after showSnackbar returns, which happens when the
    // snackbar is dismissed or times out.
    LaunchedEffect(postsMessage) {
        if (!postsMessage.isNullOrBlank()) {
            snackbarHostState.showSnackbar(postsMessage)
            viewModel.onActionMessageShown()
        }
    }

    // Every callback the content needs is gathered here. Menu, editor and photo clicks only flip
    // the remembered state above. onPostClick looks the id up in the current posts, so an id that
    // is no longer listed does nothing.
    val actions = UserProfileActions(
        onBack = { navController.popBackStack() },
        onRetry = { viewModel.retry(userId) },
        onMore = { menuOpen.value = true },
        onAvatarClick = { viewingPhoto.value = it },
        onAlbumClick = { url, _ -> viewingPhoto.value = url },
        onFollowing = { NavActionHandler(host, 24)(it) },
        onFollowers = { NavActionHandler(host, 25)(it) },
        onFollowClick = ViewModelActionAdapter(17, viewModel),
        onInvite = ViewModelActionAdapter(18, viewModel),
        onMessage = { ProfileClickAction(0, uiState.value as? ProfileSuccessState, navController)() },
        onEditIntro = { editingIntro.value = true },
        onPostsVisible = ViewModelActionAdapter(19, viewModel),
        onLoadMorePosts = ViewModelActionAdapter(20, viewModel),
        onPostClick = { id -> posts.items.firstOrNull { it.id == id }?.let { NavActionHandler(host, 11)(it) } },
        onLike = { viewModel.toggleLike(it.id) },
        onCreatePost = { navController.navigate("create_post") },
    )
    // The content is drawn first, and the menu Box anchored top-end sits over it, so the dropdown
    // opens near the top bar's 更多 button.
    Box(Modifier.fillMaxSize()) {
        showProfileContent(uiState.value, posts, viewModel.flags, actions, Modifier.fillMaxSize(), snackbarHostState)
        Box(Modifier.align(Alignment.TopEnd)) {
            DropdownMenu(expanded = menuOpen.value, onDismissRequest = { menuOpen.value = false }) {
                DropdownMenuItem(text = { Text("举报") }, onClick = ProfileClickAction(1, ProfileClickAction(4, uiState, navController), menuOpen))
                DropdownMenuItem(text = { Text("拉黑") }, onClick = ProfileClickAction(2, ViewModelActionAdapter(28, viewModel), menuOpen))
            }
        }
    }

    // Shown only while the success state's showBlockDialog is true. The title falls back to "TA"
    // when there is no nickname, and the dialog shows loading while isBlocking is true.
    ConfirmDialog(
        visible = success?.showBlockDialog == true,
        title = "拉黑 " + (success?.profile?.nickname ?: "TA") + "？",
        confirmText = "拉黑",
        onConfirm = ViewModelActionAdapter(21, viewModel),
        onDismiss = ViewModelActionAdapter(22, viewModel),
        message = "拉黑后 TA 不能再给你发消息，你也不会再看到 TA 的动态；可以在“隐私与安全 › 黑名单”里解除",
        loading = success?.isBlocking == true,
        destructive = true,
    )
    // The draft is remembered inside this branch, so it is seeded from the current introduction
    // each time the editor opens. An unsaved edit is dropped when the editor closes. Saving closes
    // the editor first, then sends the draft to updateIntroduction.
    if (editingIntro.value) {
        val draft = remember { mutableStateOf(success?.profile?.introduction.orEmpty()) }
        ConfirmDialog(
            visible = true,
            title = "编辑简介",
            confirmText = "保存",
            onConfirm = {
                editingIntro.value = false
                viewModel.updateIntroduction(draft.value)
            },
            onDismiss = { editingIntro.value = false },
            content = { OutlinedTextField(draft.value, { draft.value = it }, Modifier.fillMaxWidth()) },
        )
    }
    // The photo dialog shows whenever a URL is set, and dismissing it clears the URL.
    viewingPhoto.value?.let { url ->
        Dialog(onDismissRequest = { viewingPhoto.value = null }) {
            AsyncImage(url, null, Modifier.fillMaxWidth())
        }
    }
    // Rendered from the invite state. Match selection and note edits go straight to view model
    // methods; the other buttons go through adapters.
    MatchInviteScreens.renderSendConfirmDialog(
        invite,
        MatchInviteActions(
            onDismiss = ViewModelActionAdapter(23, viewModel),
            onSelectMatch = viewModel::selectInviteMatch,
            onNoteChange = viewModel::setInviteNote,
            onSendInvite = ViewModelActionAdapter(24, viewModel),
            onSendGreeting = ViewModelActionAdapter(25, viewModel),
            onCreateMatch = InviteDismissAction(viewModel, navController, 0),
            onOpenVerification = InviteDismissAction(viewModel, navController, 1),
            onConfirmSend = ViewModelActionAdapter(26, viewModel),
            onDismissConfirm = ViewModelActionAdapter(27, viewModel),
        ),
    )
}

/**
 * The profile page's body for [uiState]: loading, the error with a retry, or the user's header, counts,
 * introduction, actions, album and posts. Messages show on [snackbarHostState].
 */
@Composable
internal fun showProfileContent(
    uiState: ProfileUiState,
    postsState: UserPostsState,
    flags: ProfileFlags,
    actions: UserProfileActions,
    modifier: Modifier,
    snackbarHostState: SnackbarHostState,
) {
    // The overflow 更多 action appears only for a loaded profile that is not the user's own.
    val colors = LocalAppColors.current
    val success = uiState as? ProfileSuccessState
    Box(modifier.background(colors.background)) {
        Column(Modifier.fillMaxSize()) {
            AppTopBar(success?.profile?.nickname ?: "", onBack = actions.onBack, actions = {
                if (success != null && !success.isSelf) TextButton(onClick = actions.onMore) { Text("更多") }
            })
            // Order matters: ProfileError is checked before success == null, so an error shows its
            // message and retry instead of the spinner. Any other non-success state shows the
            // spinner.
            when {
                uiState is ProfileError -> Column(Modifier.fillMaxWidth().padding(AppSpacing.xl), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(uiState.message, color = colors.textSecondary)
                    TmButton("重试", actions.onRetry, Modifier.padding(top = AppSpacing.md), ButtonVariant.Tonal, ButtonSize.S)
                }
                success == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                else -> profileBody(success, postsState, actions)
            }
        }
        // Placed last in the Box, so snackbars draw over the content at the bottom.
        SnackbarHost(snackbarHostState, Modifier.align(Alignment.BottomCenter))
    }
}

@Composable
private fun profileBody(state: ProfileSuccessState, postsState: UserPostsState, actions: UserProfileActions) {
    val colors = LocalAppColors.current
    val profile = state.profile
    // A null or blank nickname falls back to "球友".
    val name = profile.nickname?.ifBlank { null } ?: "球友"
    val relation = profile.relation
    // The NTRP level and city come first, each only when present, followed by topTags; for
    // example, NTRP 3.5 in 上海 gives ["NTRP 3.5", "上海", …].
    val tags = listOfNotNull(profile.ntrp?.let { "NTRP $it" }, profile.city) + profile.topTags
    // Official takes precedence over coach, and neither gives no badge.
    val badge = if (profile.isOfficial) "官方" else if (profile.isCoach) "教练" else null
    LazyColumn(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
        item {
            Column(Modifier.padding(horizontal = AppSpacing.lg), verticalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
                // The avatar click handler is null when there is no avatar URL; otherwise it opens
                // that URL in the photo dialog.
                profileHeader(name, profile.avatarUrl, tags, badge, profile.avatarUrl?.let { url -> { actions.onAvatarClick(url) } })
                statsRow(
                    state.stats.followingCount, state.stats.followersCount, profile.likesReceivedTotal,
                    onFollowingClick = ProfileActionCallback(actions, profile, 1), onFollowersClick = ProfileActionCallback(actions, profile, 0),
                )
                Text(profile.introduction?.ifBlank { null } ?: "这个人很懒，什么都没写", color = colors.textSecondary)
                if (state.isSelf) {
                    TmButton("编辑简介", actions.onEditIntro, variant = ButtonVariant.Tonal, size = ButtonSize.S)
                } else {
                    Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                        // Both directions give "互相关注", only the user following gives "已关注", only
                        // the other person following gives "回关", and neither gives "关注". The
                        // button turns Secondary as soon as the user follows.
                        val followText = when {
                            state.stats.isFollowing && relation.isFollowedBy -> "互相关注"
                            state.stats.isFollowing -> "已关注"
                            relation.isFollowedBy -> "回关"
                            else -> "关注"
                        }
                        val variant = if (state.stats.isFollowing) ButtonVariant.Secondary else ButtonVariant.Primary
                        TmButton(followText, actions.onFollowClick, variant = variant, size = ButtonSize.S)
                        TmButton("私信", actions.onMessage, variant = ButtonVariant.Secondary, size = ButtonSize.S)
                        TmButton("约 TA 打一场", actions.onInvite, variant = ButtonVariant.Tonal, size = ButtonSize.S)
                    }
                }
            }
        }
        // return@LazyColumn stops adding items after the header, so a hidden profile shows no
        // album, posts or post error.
        if (profile.profileHidden) {
            item { Text("主页已隐藏", Modifier.padding(horizontal = AppSpacing.lg), color = colors.textTertiary) }
            return@LazyColumn
        }
        // Only photos passing isReadyToShow are listed, and with none the album row is left out.
        val photos = profile.album.filter(AlbumPhotoUi::isReadyToShow)
        if (photos.isNotEmpty()) {
            item {
                LazyRow(contentPadding = androidx.compose.foundation.layout.PaddingValues(horizontal = AppSpacing.lg), horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                    itemsIndexed(photos) { index, photo -> albumPhotoTile(photo) { actions.onAlbumClick(photo.url!!, index) } }
                }
            }
        }
        item {
            // Sits inside a lazy item, so it runs when the posts header is composed, and again for
            // a new userId.
            LaunchedEffect(profile.userId) { actions.onPostsVisible() }
            Text("动态 · ${postsState.items.size} 条", Modifier.padding(horizontal = AppSpacing.lg), color = colors.textPrimary)
        }
        // An empty list shows a spinner while refreshing; otherwise it shows the own-profile or
        // other-profile empty state.
        if (postsState.items.isEmpty()) {
            item {
                if (postsState.isRefreshing) {
                    Box(Modifier.fillMaxWidth().padding(AppSpacing.lg), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                } else {
                    // Only the own profile offers to post; others see a bare empty state.
                    if (state.isSelf) {
                        EmptyState("还没有动态", message = "发一条，记录你的网球生活", actionLabel = "发动态", onAction = actions.onCreatePost)
                    } else {
                        EmptyState("TA 还没有发过动态")
                    }
                }
            }
        }
        // Rows are keyed by post id, so each row keeps its state when posts are added or removed.
        itemsIndexed(postsState.items, key = { _, post -> post.id }) { index, post ->
            Box(Modifier.padding(horizontal = AppSpacing.lg)) {
                PostCard(FeedPostHelper.toCardModel(post), { actions.onPostClick(post.id) }, { actions.onLike(post) }, {}, inProfile = true)
            }
            // The last post asks for the next page, while there is one.
            if (index == postsState.items.lastIndex && postsState.nextCursor != null) {
                LaunchedEffect(postsState.nextCursor) { actions.onLoadMorePosts() }
            }
        }
        // A posts error is shown after the list, even when earlier posts loaded.
        postsState.error?.let { error -> item { Text(error, Modifier.padding(horizontal = AppSpacing.lg), color = colors.textTertiary) } }
    }
}
