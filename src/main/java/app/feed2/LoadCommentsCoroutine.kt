/*
 * Loads one page of comments for a post and mirrors the result into the comments UI state. Loading
 * is set first; then either the rebuilt comment tree or an error message replaces it.
 */
package app.feed2

import com.cyrovia.app.feature.feed.FeedDetailViewModel
import kotlinx.coroutines.flow.update

// ═══ loadComments ═══

private suspend fun FeedDetailViewModel.loadComments(postId: String, page: Int) {
    // Clearing errorMessage hides an earlier failure while the new request runs.
    _commentsUiState.update { it.copy(isLoading = true, errorMessage = null) }
        commentRepository.fetchCommentsPage(page, postId).onSuccess { pageData ->
            val flattened = buildFlatUiComments(pageData)
            // Comments are flattened and then rebuilt into render order. Items are replaced rather
            // than appended, so the state shows only this page.
            val renderItems = rebuildCommentTree(flattened)
            _commentsUiState.update { it.copy(isLoading = false, items = renderItems) }
            // Called only after the state already holds the new items.
            refreshLikesForExistingComments()
        }.onFailure { throwable ->
            _commentsUiState.update {
                // On failure the existing items stay as they were; only the loading flag and the
                // error change.
                it.copy(
                    isLoading = false,
                    errorMessage = app.error.ErrorMessages.resolveMessage(
                        12,
                        "feed_load_comments",
                        null,
                        throwable
                    )
                )
            }
        }
}
