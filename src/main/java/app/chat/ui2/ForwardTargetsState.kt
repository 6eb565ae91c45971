package app.chat.ui2

/** 转发候选好友的加载状态。 */
data class ForwardTargetsState(
    val loading: Boolean = true,
    val failed: Boolean = false,
    val friends: List<String> = emptyList(),
)
