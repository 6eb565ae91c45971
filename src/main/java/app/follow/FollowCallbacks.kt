package app.follow

import app.follow2.FollowListType
import app.follow2.FollowUser

/** What the follow list screen asks of its view model: tabs, paging, retry, profiles and follow buttons. */
data class FollowCallbacks(
    val onSelectTab: (FollowListType) -> Unit,
    val onLoadMore: (FollowListType) -> Unit,
    val onLoadData: (FollowListType) -> Unit,
    val onOpenProfile: (String) -> Unit,
    val onToggleFollow: (FollowUser, FollowListType) -> Unit,
)
