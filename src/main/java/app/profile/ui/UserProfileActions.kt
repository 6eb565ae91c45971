/*
 * Groups the callbacks of another user's profile screen; the ones with arguments get the value
 * from the UI, while the rest rely on state the caller already holds.
 */
package app.profile.ui

import com.cyrovia.app.data.model.FeedUiItem

internal data class UserProfileActions(
    val onBack: () -> Unit,
    val onRetry: () -> Unit,
    val onMore: () -> Unit,
    val onAvatarClick: (String) -> Unit,
    val onAlbumClick: (String, Int) -> Unit,
    val onFollowing: (String) -> Unit,
    val onFollowers: (String) -> Unit,
    val onFollowClick: () -> Unit,
    val onInvite: () -> Unit,
    val onMessage: () -> Unit,
    val onEditIntro: () -> Unit,
    val onPostsVisible: () -> Unit,
    val onLoadMorePosts: () -> Unit,
    val onPostClick: (String) -> Unit,
    val onLike: (FeedUiItem) -> Unit,
    val onCreatePost: () -> Unit
)
