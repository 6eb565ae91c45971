package app.feed2

import com.cyrovia.app.data.model.Post

/**
 * A null nextCursor means there are no more pages, and load-more is then never triggered.
 */
data class MyFavoritesUiState(
    val posts: List<Post>,
    val nextCursor: String?,
    val isRefreshing: Boolean,
    val isLoadingMore: Boolean,
    val errorMessage: String?,
)
