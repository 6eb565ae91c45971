package app.feed2

import com.cyrovia.app.data.model.CommentUiItem

/**
 * UI state for a comments section.
 *
 * @param isLoading whether comments are currently loading
 * @param items loaded comments
 * @param errorMessage error message to show, or null
 */
data class CommentsUiState(
    val isLoading: Boolean,
    val items: List<CommentUiItem> = emptyList(),
    val errorMessage: String? = null
)
