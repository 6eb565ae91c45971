/*
 * Immutable state of one feed tab; the defaults describe an empty tab that has not loaded yet.
 */
package app.feed2

import com.cyrovia.app.data.model.FeedUiItem

data class FeedTabContent(
    val posts: List<FeedUiItem> = emptyList(),
    val nextCursor: String? = null,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val errorMessage: String? = null,
    val hasLoaded: Boolean = false,
)
