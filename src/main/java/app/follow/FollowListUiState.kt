package app.follow

/**
 * 关注/粉丝列表页面状态
 */
data class FollowListUiState(
    val isLoading: Boolean = false,
    val items: List<FollowUserItem> = emptyList(),
    val error: String? = null,
    val nextCursor: String? = null,
    val isEndReached: Boolean = false
)
