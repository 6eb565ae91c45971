/*
 * Holds the post-detail screen's state: the post, its follow, like, share and favorite values, the
 * comment draft and reply target, and flags for the owner's delete flow.
 */
package app.feed2

import com.cyrovia.app.data.model.CommentUiItem
import com.cyrovia.app.data.model.FeedUiItem

data class FeedDetailUiState(
    val post: FeedUiItem?,
    val isFollowing: Boolean,
    val likedByMe: Boolean,
    val likeCount: Int,
    val shareCount: Int,
    val isFavorited: Boolean,
    val favoriteCount: Int,
    val replyTarget: CommentUiItem? = null,
    val commentDraft: String = "",
    val snackbarMessage: String? = null,
    val isSelfPost: Boolean = false,
    val ownerActionInProgress: Boolean = false,
    val confirmDeleteDialog: Boolean = false,
    val postDeleted: Boolean = false,
)
