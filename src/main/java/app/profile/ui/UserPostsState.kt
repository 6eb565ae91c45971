package app.profile.ui

import com.cyrovia.app.data.model.FeedUiItem

/**
 * Paging state for a user's post list; nextCursor holds the cursor for the next page to load.
 */
data class UserPostsState(
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val items: List<FeedUiItem> = emptyList(),
    val nextCursor: String? = null,
    val error: String? = null,
    val userMessage: String? = null
)
