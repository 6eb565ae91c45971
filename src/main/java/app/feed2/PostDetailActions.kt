/*
 * Groups the callbacks of a post detail view into one value so they can be passed as a single
 * parameter. Some fields are plain lambdas and others are ViewModelActionRef or
 * CoachActionReference2 instances.
 */
package app.feed2

import app.coach.ui2.CoachActionReference2
import app.di.factory.NavigationAction
import com.cyrovia.app.data.model.CommentUiItem
import com.cyrovia.app.data.model.FeedUiItem

internal data class PostDetailActions(
    val onBack: NavigationAction,
    val onMore: () -> Unit,
    val onAuthor: (FeedUiItem) -> Unit,
    val onFollow: CoachActionReference2,
    val onOpenMedia: ((FeedUiItem, Int) -> Unit),
    val onLike: CoachActionReference2,
    val onFavorite: CoachActionReference2,
    val onShare: () -> Unit,
    val onDraftChange: ViewModelActionRef,
    val onSend: CoachActionReference2,
    val onCancelReply: CoachActionReference2,
    val onReply: ViewModelActionRef,
    val onLikeComment: ViewModelActionRef,
    val onReportComment: (CommentUiItem) -> Unit,
    val onExpandReplies: ViewModelActionRef,
    val onPreviewCommentImage: (CommentUiItem, Int) -> Unit,
    val onAuthorOfComment: (String) -> Unit,
)
