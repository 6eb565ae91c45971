/*
 * Favorites screen state; a null nextCursor means there are no more pages to load.
 */
package app.feed2

import com.cyrovia.app.data.model.FeedUiItem

data class MyFavoritesUiState(
    val posts: List<FeedUiItem> = emptyList(),
    val nextCursor: String? = null,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val errorMessage: String? = null,
)
