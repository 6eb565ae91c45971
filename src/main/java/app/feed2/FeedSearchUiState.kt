package app.feed2

import com.cyrovia.app.data.model.UserProfile
import com.cyrovia.app.data.model.Post

/**
 * All fields are read-only, so each change needs a new instance, for example through copy().
 */
data class FeedSearchUiState(
    val query: String,
    val users: List<UserProfile>,
    val posts: List<Post>,
    val selectedFilter: FeedFilter,
    val isSearching: Boolean,
    val hasSearched: Boolean,
    val errorMessage: String?,
)
