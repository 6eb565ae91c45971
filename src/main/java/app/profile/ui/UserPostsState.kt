package app.profile.ui

/**
 * Defaults describe an idle, empty list with no messages.
 */
data class UserPostsState(
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val items: List<PostFeedItem> = emptyList(),
    val nextCursor: String? = null,
    val errorMessage: String? = null,
    val userMessage: String? = null
)
