/*
 * Bundles the callbacks a discover feed screen fires: tab refresh and paging, post, like, author,
 * topic and navigation actions.
 */
package app.feed2

import app.di.factory.NavigationAction

data class DiscoverFeedActions(
    val onRefresh: FeedTabAction,
    val onLoadMore: FeedTabAction,
    val onOpenPost: (String) -> Unit,
    val onLike: ViewModelActionRef,
    val onAuthor: (String) -> Unit,
    val onTopic: ViewModelActionRef,
    val onCreatePost: NavigationAction,
    val onGoDiscover: () -> Unit
)
