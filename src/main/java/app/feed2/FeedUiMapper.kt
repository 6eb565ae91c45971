/*
 * Holds reusable lambdas for the feed UI: list keys, semantics, JSON settings and transforms of
 * posts, comments and tab state. Each transform returns the result of copy, so callers get a new
 * value and the input is left as it was.
 */
package app.feed2

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import com.cyrovia.app.data.model.CommentUiItem
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.repository.GeneratePostLandingResponse
import kotlinx.serialization.json.JsonBuilder

internal object FeedUiMapper {
    /**
     * The key embeds the index, so each placeholder slot stays distinct: 3 gives skeleton_3.
     */
    val skeletonKey: (Int) -> String = { "skeleton_$it" }
    /**
     * The label ignores the index, so every placeholder reads the same.
     */
    val skeletonLabel: (Int) -> String = { "skeleton" }
    val staggeredGridContent: LazyStaggeredGridScope.() -> Unit = { items(staggeredGridItems) { item -> StaggeredGridItem(item) } }
    val searchSemantics: SemanticsPropertyReceiver.() -> Unit = { contentDescription = "\u641c\u7d22\u4e2d" }
    /**
     * The count moves by the old liked flag: liked with 3 becomes unliked with 2, and unliked with
     * 0 becomes liked with 1. The floor of zero keeps a liked post at count 0 from going to -1.
     */
    val likeToggle: (FeedUiItem) -> FeedUiItem = { post: FeedUiItem -> post.copy(likedByMe = !post.likedByMe, likeCount = (post.likeCount + (if (post.likedByMe) -1 else 1)).coerceAtLeast(0)) }
    val jsonConfig: JsonBuilder.() -> Unit = { ignoreUnknownKeys = true }
    /**
     * Same rule as likeToggle.
     */
    val postLikeToggle: (FeedUiItem) -> FeedUiItem = { post: FeedUiItem -> post.copy(likedByMe = !post.likedByMe, likeCount = (post.likeCount + (if (post.likedByMe) -1 else 1)).coerceAtLeast(0)) }
    /**
     * The prefix keeps comment placeholder keys apart from feed skeleton keys with the same index.
     */
    val commentSkeletonKey: (Int) -> String = { "comment_skeleton_$it" }
    val feedStateCopy: (FeedTabContent) -> FeedTabContent = { state: FeedTabContent -> state.copy(hasLoaded = true) }
    val commentCountIncrement: (FeedUiItem) -> FeedUiItem = { post: FeedUiItem -> post.copy(commentCount = post.commentCount + 1, commentedByMe = true) }
    val responseConsumer: (GeneratePostLandingResponse) -> Unit = { _: GeneratePostLandingResponse -> Unit }
    /**
     * Raises the shown reply count by five, so 5 becomes 10.
     */
    val commentLikeBump: (CommentUiItem) -> CommentUiItem = { comment: CommentUiItem -> comment.copy(shownReplyCount = comment.shownReplyCount + 5) }
    /**
     * Two lowercase hex digits, zero padded: 10 gives 0a, and a negative byte such as -1 prints as
     * ff.
     */
    val hexFormat: (Byte) -> String = { b: Byte -> "%02x".format(b) }
}
