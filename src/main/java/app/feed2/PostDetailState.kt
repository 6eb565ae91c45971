/*
 * State of a post detail screen: the post, loading flags, follow, like and favorite status with
 * counts, comments, and the reply draft and target.
 */
package app.feed2

import com.cyrovia.app.data.model.FeedUiItem

data class PostDetailState(
    val post: FeedUiItem?,
    val loading: Boolean,
    val isSelf: Boolean,
    val isFollowing: Boolean,
    val liked: Boolean,
    val likeCount: Int,
    val favorited: Boolean,
    val favoriteCount: Int,
    val commentCount: Int,
    val comments: List<Any?>,
    val commentsLoading: Boolean,
    val draft: String,
    val replyingTo: String?,
    val waterfallEnabled: Boolean = false,
)
