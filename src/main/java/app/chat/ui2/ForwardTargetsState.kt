package app.chat.ui2

import app.follow2.FollowUser

/** 转发候选好友的加载状态。 */
data class ForwardTargetsState(
    val isLoading: Boolean = true,
    val hasError: Boolean = false,
    val friends: List<FollowUser> = emptyList(),
)
