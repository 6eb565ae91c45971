/*
 * Builds the post detail page from FeedDetailViewModel state. It loads the post by id, merges the
 * post state and the comment flow into one PostDetailState, and wires a PostDetailActions bundle
 * whose handlers either flip local sheet flags or call into the view model. The page is a top bar,
 * a lazy list of the post and its comments, and an input bar. The post menu, image viewer, share
 * sheet and delete dialog sit outside the column and open from local flags or from the view
 * model's confirmDeleteDialog.
 */
package feeddetail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Star
import app.feed2.LikeButton
import app.format.Dimens
import app.format.DisplayFormat
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.feed2.PostActionsSheetContent
import app.ui.components.TmBottomSheet
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.hilt.navigation.compose.hiltViewModel
import app.coach.ui.CoachUiLambda
import app.coach.ui2.CoachActionReference2
import app.di.factory.NavigationAction
import app.feed2.PostDetailActions
import app.feed2.ImagePreviewState
import app.feed2.PostShareAction
import app.ui.gallery.ImageViewer
import app.ui.media.ViewerImage
import androidx.compose.foundation.clickable
import androidx.compose.material.icons.filled.Share
import com.cyrovia.app.feature.feed.PostShareViewModel
import app.feed2.PostDetailState
import app.feed2.ViewModelActionRef
import app.format.LocalTmTypography
import app.theme.AppSpacing
import app.theme.LocalTmColors
import app.ui.components.ButtonSize
import app.ui.components.TmButton
import app.ui.components.TmDialog
import app.ui.components.TmIconButton
import com.cyrovia.app.data.model.CommentUiItem
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.feature.feed.FeedDetailViewModel
import components.AppTopBar
import screens.ScreenContentLambda

/**
 * The post_detail route: the post (the payload's, else loaded by its id), its author (followed from
 * here), its comments, and the bar that answers the post or the comment picked to reply to, and
 * likes and favourites the post. [onBack] leaves the page (also once
 * the owner has deleted the post), [onOpenProfile] opens a user by id, [onReportPost] and
 * [onReportComment] report the post (its menu, for other users' posts; the owner's menu pins or
 * deletes it) or a comment.
 */
@Composable
fun FeedDetailScreen(
    onBack: NavigationAction,
    onOpenProfile: (String) -> Unit,
    onReportPost: (FeedUiItem) -> Unit,
    onReportComment: (CommentUiItem) -> Unit,
    viewModel: FeedDetailViewModel = hiltViewModel(),
    shareViewModel: PostShareViewModel = hiltViewModel(),
) {
    val uiState = viewModel.uiState
    // Comments come from a separate flow, collected here so that each new value recomposes the
    // page.
    val comments by viewModel.commentsUiState.collectAsState()
    val colors = LocalTmColors.current
    val typography = LocalTmTypography.current
    // Keyed on postId, the load runs once per id and again only if the id changes; a null id skips
    // the load.
    LaunchedEffect(viewModel.postId) { viewModel.postId?.let { viewModel.loadFeedDetail(it) } }
    // A deleted post closes its page (the first commit's effect on postDeleted).
    LaunchedEffect(uiState.postDeleted) {
        // The flag is consumed before navigating back, so that running this effect again does not
        // close the page a second time.
        if (uiState.postDeleted) {
            viewModel.consumePostDeleted()
            onBack()
        }
    }
    val post = uiState.post
    // The spinner shows only while there is no post and comments are still loading. commentCount
    // takes the larger of the post's own count and the loaded total, counting each top-level
    // comment plus its replies. For example, a post reporting 3 with two loaded comments holding 4
    // replies between them shows 6.
    val state = PostDetailState(
        post = post,
        loading = post == null && comments.isLoading,
        isSelf = uiState.isSelfPost,
        isFollowing = uiState.isFollowing,
        liked = uiState.likedByMe,
        likeCount = uiState.likeCount,
        favorited = uiState.isFavorited,
        favoriteCount = uiState.favoriteCount,
        commentCount = maxOf(post?.commentCount ?: 0, comments.items.sumOf { 1 + it.replies.size }),
        comments = comments.items,
        commentsLoading = comments.isLoading && comments.items.isEmpty(),
        draft = uiState.commentDraft,
        replyingTo = uiState.replyTarget?.userName,
    )
    // 更多 opens the post's menu (PostActionsSheetContent): the owner pins or deletes the post, others report it.
    var showMenu by remember { mutableStateOf(false) }
    // A picture opens the preview (ImagePreviewState) at its index; 分享 opens the share sheet.
    var preview by remember { mutableStateOf<ImagePreviewState?>(null) }
    var showShare by remember { mutableStateOf(false) }
    // The top bar's more button and the actions bundle share this lambda, so both open the same
    // menu.
    val onMore = { showMenu = true }
    // Handlers passed to the list content and the input bar. The view model references route each
    // event to viewModel, while back, share, more and the media preview stay local.
    val actions = PostDetailActions(
        onBack = onBack,
        onMore = onMore,
        onAuthor = { onOpenProfile(it.authorId) },
        onFollow = CoachActionReference2(27, viewModel),
        onOpenMedia = { item, index -> preview = ImagePreviewState(item.media, index) },
        onLike = CoachActionReference2(19, viewModel),
        onFavorite = CoachActionReference2(20, viewModel),
        onShare = { showShare = true },
        onDraftChange = ViewModelActionRef(0, viewModel),
        onSend = CoachActionReference2(21, viewModel),
        onCancelReply = CoachActionReference2(22, viewModel),
        onReply = ViewModelActionRef(1, viewModel),
        onLikeComment = ViewModelActionRef(2, viewModel),
        onReportComment = onReportComment,
        onExpandReplies = ViewModelActionRef(3, viewModel),
        onPreviewCommentImage = { _, _ -> },
        onAuthorOfComment = onOpenProfile,
    )
    Column(Modifier.fillMaxSize()) {
        AppTopBar("动态详情", onBack = { onBack() }) {
            // The more button appears only once a post is loaded, because the menu acts on it.
            if (post != null) TmIconButton(Icons.Default.MoreVert, "更多", onMore)
        }
        Box(Modifier.weight(1f).fillMaxWidth()) {
            // Without a post the body shows either a centred spinner or the not-found text,
            // depending on state.loading.
            if (post == null) {
                if (state.loading) CircularProgressIndicator(Modifier.align(Alignment.Center))
                else Text("动态不存在或已删除", Modifier.align(Alignment.Center), color = colors.textTertiary, style = typography.body)
            } else {
                LazyColumn(Modifier.fillMaxSize()) {
                    ScreenContentLambda(post, state, actions, typography, colors)(this)
                }
            }
        }
        if (post != null) {
            // The extra row above the input is composed only while replyingTo names a user.
            if (state.replyingTo != null) {
                CoachUiLambda(state, colors, actions, 17)(null, currentComposer, 0)
            }
            Row(
                Modifier.fillMaxWidth().padding(horizontal = AppSpacing.md, vertical = AppSpacing.sm),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Each edit goes to the view model, and the field shows the draft from state, so
                // the text changes only after uiState does.
                OutlinedTextField(
                    state.draft,
                    { actions.onDraftChange(it) },
                    Modifier.weight(1f),
                    placeholder = { Text("说点什么吧") },
                    maxLines = 4,
                )
                // Sending is disabled for empty or whitespace-only drafts.
                TmButton("发送", actions.onSend, size = ButtonSize.S, enabled = state.draft.isNotBlank())
                LikeButton(state.liked, state.likeCount, actions.onLike, Dimens.likeIconSize) { DisplayFormat.formatCompactCount(it) }
                // While the post is favourited, the star takes the ball colour and its label
                // switches to un-favourite.
                TmIconButton(Icons.Filled.Star, if (state.favorited) "取消收藏" else "收藏", actions.onFavorite, tint = if (state.favorited) colors.ball else Color.Unspecified)
                TmIconButton(Icons.Filled.Share, "分享", actions.onShare)
            }
        }
    }
    // The menu needs both the flag and a post; dismissing the sheet only clears the flag.
    TmBottomSheet(showMenu && post != null, { showMenu = false }) {
        // The owner flag and pin state choose the menu entries. ownerActionInProgress is passed in
        // negated, and the report entry hands the current post to onReportPost.
        PostActionsSheetContent(
            uiState.isSelfPost, post?.isPinned == true, { showMenu = false }, CoachActionReference2(23, viewModel),
            !uiState.ownerActionInProgress, CoachActionReference2(24, viewModel), { post?.let(onReportPost) },
        ).run { invoke() }
    }
    // Each image uses previewUrl, then coverUrl, then originalUrl for display, and keeps
    // originalUrl alongside. Clearing preview closes the viewer, and the final flag is true only
    // when there is more than one image.
    preview?.let { p ->
        ImageViewer(p.images.map { ViewerImage(it.previewUrl ?: it.coverUrl ?: it.originalUrl, it.originalUrl) }, p.startIndex, { preview = null }, p.images.size > 1)
    }
    // Each target takes the post's share link (PostShareViewModel) and shares it through PostShareAction.
    TmBottomSheet(showShare && post != null, { showShare = false }) {
        // Copy link and system share are always offered, while the WeChat friend and Moments
        // entries appear only when WeChat is installed. The paired number picks the
        // PostShareAction variant.
        val targets = listOf("复制链接" to 1, "系统分享" to 4) +
            (if (shareViewModel.isWeChatInstalled()) listOf("微信好友" to 2, "朋友圈" to 3) else emptyList())
        targets.forEach { (label, variant) ->
            Text(label, Modifier.fillMaxWidth().clickable {
                // The sheet closes first, then the link is generated; the share itself runs in the
                // callback with the landing link.
                showShare = false
                post?.let { p -> shareViewModel.generateShareLink(p) { landing -> PostShareAction(variant, shareViewModel, p)(landing) } }
            }.padding(AppSpacing.md), style = typography.body)
        }
    }
    // Visibility follows the view model's confirmDeleteDialog, both buttons go to the view model,
    // and the dialog shows loading while an owner action runs.
    TmDialog(
        uiState.confirmDeleteDialog,
        "删除动态",
        "删除后无法恢复",
        CoachActionReference2(26, viewModel),
        CoachActionReference2(25, viewModel),
        confirmLabel = "删除",
        destructive = true,
        loading = uiState.ownerActionInProgress,
    )
}
