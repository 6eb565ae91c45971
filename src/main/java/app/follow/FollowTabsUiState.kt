/*
 * Holds the selected follow tab and one list state per tab; forTab returns following only for
 * FOLLOWING, otherwise followers.
 */
package app.follow

import app.follow2.FollowListType

data class FollowTabsUiState(
    val selectedTab: FollowListType,
    val following: FollowListUiState,
    val followers: FollowListUiState,
) {
    fun forTab(type: FollowListType): FollowListUiState =
        if (type == FollowListType.FOLLOWING) following else followers
}
