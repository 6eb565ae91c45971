/*
 * Runs feed searches and keeps the last raw results next to the filtered lists shown in uiState,
 * so a change in the blocked-user set can be reapplied without searching again. Block observation
 * and a blocked-user refresh both start at construction. Search runs in FeedSearchCoroutine, and
 * only one search job is kept, so each new search cancels the previous one. A like is applied to
 * the visible post at once and then sent through the same coroutine helper.
 */
package com.cyrovia.app.feature.feed

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.repository.BlockRepository
import com.cyrovia.app.data.repository.FeedRepository
import com.cyrovia.app.data.repository.FeedSearchUser
import dagger.hilt.android.lifecycle.HiltViewModel
import app.feed2.FeedFilter
import feedui.FeedItemTransforms
import app.feed2.FeedSearchCoroutine
import app.feed2.FeedSearchUiState
import app.feed2.observeUserBlockChanges
import app.feed2.refreshBlockedUsers
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@HiltViewModel
class FeedSearchViewModel @Inject constructor(
    val feedRepository: FeedRepository,
    val userBlockRepository: BlockRepository
) : ViewModel() {

    var uiState by mutableStateOf(
        FeedSearchUiState(
            query = "",
            users = emptyList(),
            posts = emptyList(),
            selectedFilter = FeedFilter.ALL,
            isSearching = false,
            hasSearched = false,
            errorMessage = null
        )
    )
    private var searchJob: Job? = null
    /**
     * Post ids with a like request underway; while an id is present, another toggleLike for that
     * post does nothing.
     */
    val likeMutations = mutableSetOf<String>()
    /**
     * Unfiltered results from the last search; applyBlockedFilter derives the shown users and
     * posts from these.
     */
    var rawUsers: List<FeedSearchUser> = emptyList()
    var rawPosts: List<FeedUiItem> = emptyList()
    var blockedUserIds: Set<String> = emptySet()

    init {
        viewModelScope.launch { observeUserBlockChanges() }
        viewModelScope.launch { refreshBlockedUsers() }
    }

    fun onQueryChanged(query: String) {
        uiState = uiState.copy(query = query)
        // A blank query cancels any pending search and resets the results, so the screen returns
        // to its not-yet-searched state.
        if (query.isBlank()) {
            searchJob?.cancel()
            rawUsers = emptyList()
            rawPosts = emptyList()
            uiState = uiState.copy(
                users = emptyList(),
                posts = emptyList(),
                isSearching = false,
                hasSearched = false,
                errorMessage = null
            )
        }
    }

    fun search() {
        val keyword = uiState.query.trim()
        if (keyword.isBlank()) return
        searchJob?.cancel()
        searchJob = viewModelScope.launch { FeedSearchCoroutine(this@FeedSearchViewModel, keyword).search() }
    }

    fun selectFilter(filter: FeedFilter) {
        uiState = uiState.copy(selectedFilter = filter)
    }

    fun toggleLike(postId: String) {
        if (!likeMutations.add(postId)) return
        // The post is updated locally before the request is sent, so the UI reflects the tap
        // immediately.
        updatePost(postId, FeedItemTransforms.toggleLike)
        viewModelScope.launch { FeedSearchCoroutine(this@FeedSearchViewModel, postId).like() }
    }

    fun updatePost(postId: String, transform: (FeedUiItem) -> FeedUiItem) {
        // Both lists are updated so that a later applyBlockedFilter, which rebuilds posts from
        // rawPosts, keeps the change.
        rawPosts = rawPosts.map { if (it.id == postId) transform(it) else it }
        uiState = uiState.copy(
            posts = uiState.posts.map { if (it.id == postId) transform(it) else it }
        )
    }

    fun filterBlockedUsers(users: List<FeedSearchUser>): List<FeedSearchUser> {
        return users.filterNot { blockedUserIds.contains(it.userId) }
    }

    fun filterBlockedPosts(posts: List<FeedUiItem>): List<FeedUiItem> {
        if (blockedUserIds.isEmpty()) return posts
        return posts.filterNot { blockedUserIds.contains(it.authorId) }
    }

    fun applyBlockedFilter() {
        // With no results there is nothing to refilter, so the empty state is left untouched.
        if (rawUsers.isEmpty() && rawPosts.isEmpty()) return
        uiState = uiState.copy(
            users = filterBlockedUsers(rawUsers),
            posts = filterBlockedPosts(rawPosts)
        )
    }
}
