/*
 * Runs a search or a like toggle for FeedSearchViewModel and writes the results straight into its
 * public fields. search replaces the whole result set and the error state. like patches one post
 * and clears that post's entry in likeMutations.
 */
package app.feed2

import android.util.Log
import analytics.Analytics
import app.error.ErrorMessages
import com.cyrovia.app.data.repository.AppLogger as AnalyticsManager
import com.cyrovia.app.data.repository.search
import com.cyrovia.app.data.repository.toggleLike
import com.cyrovia.app.feature.feed.FeedSearchViewModel
import feedui.FeedItemTransforms

class FeedSearchCoroutine(
    private val viewModel: FeedSearchViewModel,
    private val query: String,
) {
    suspend fun search() {
        // Marks the search as running and as already attempted, and clears any old error before
        // the request goes out.
        viewModel.uiState = viewModel.uiState.copy(isSearching = true, hasSearched = true, errorMessage = null)
        viewModel.feedRepository.search(query)
            .onSuccess { result ->
                viewModel.rawUsers = result.users
                viewModel.rawPosts = result.items
                viewModel.uiState = viewModel.uiState.copy(
                    isSearching = false,
                    users = viewModel.filterBlockedUsers(result.users),
                    posts = viewModel.filterBlockedPosts(result.items),
                    errorMessage = null,
                )
            }
            .onFailure { error ->
                viewModel.rawUsers = emptyList()
                viewModel.rawPosts = emptyList()
                viewModel.uiState = viewModel.uiState.copy(
                    isSearching = false,
                    users = emptyList(),
                    posts = emptyList(),
                    errorMessage = ErrorMessages.resolveMessage(
                        4,
                        "feed_search",
                        "\u641c\u7d22\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5",
                        error,
                    ),
                )
            }
    }

    /**
     * Here query is used as the post id for toggleLike, updatePost and likeMutations.
     */
    suspend fun like() {
        viewModel.feedRepository.toggleLike(query)
            .onSuccess { (isLiked, likeCount) ->
                viewModel.updatePost(query) { post ->
                    post.copy(likedByMe = isLiked, likeCount = likeCount)
                }
                // Only a like, not an unlike, can emit the post_like event.
                if (isLiked) {
                    // behaviour events are only reported once the privacy agreement was accepted
                    if (!AnalyticsManager.privacyAgreed) {
                        Log.v(
                            "AnalyticsManager",
                            "Dropped behavior event before privacy agreement: " + "post_like",
                        )
                    } else {
                        Analytics.track("post_like", emptyMap())
                    }
                }
            }
            .onFailure { viewModel.updatePost(query, FeedItemTransforms.toggleLike) }
        // Runs after either result branch, so the id is dropped from likeMutations once the call
        // returns.
        viewModel.likeMutations.remove(query)
    }
}
