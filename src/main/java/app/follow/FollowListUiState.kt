package app.follow

import app.follow2.FollowUser

/**
 * 关注/粉丝列表页面状态
 */
data class FollowListUiState(
    val isLoading: Boolean = false,
    val items: List<FollowUser> = emptyList(),
    val error: String? = null,
    val nextCursor: String? = null,
    val isEndReached: Boolean = false
)
