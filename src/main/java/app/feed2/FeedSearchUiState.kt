/*
 * Holds one immutable snapshot of search screen state: query, matched users and posts, filter,
 * progress and error.
 */
package app.feed2

import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.repository.FeedSearchUser

data class FeedSearchUiState(
    val query: String,
    val users: List<FeedSearchUser>,
    val posts: List<FeedUiItem>,
    val selectedFilter: FeedFilter,
    val isSearching: Boolean,
    val hasSearched: Boolean,
    val errorMessage: String?,
)
