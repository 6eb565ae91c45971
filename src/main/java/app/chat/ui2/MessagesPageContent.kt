/*
 * Wraps the activities page inputs in one value and renders them through TennisActivitiesContent.
 */
package app.chat.ui2

import androidx.compose.runtime.Composable

private data class MessagesPageContent(
    val isLoading: Boolean,
    val isRefreshing: Boolean,
    val hasError: Boolean,
    val hasMatchRows: Boolean,
    val hasTrainingRows: Boolean,
    val onRefresh: () -> Unit,
    val onRetry: () -> Unit,
    val onCreateMatch: () -> Unit,
    val onPostEvent: () -> Unit,
    val onOpenMatch: () -> Unit,
    val onOpenList: () -> Unit,
    val onLoadMore: () -> Unit
) {
    /**
     * Arguments are passed by position, and many share the type () -> Unit. Reordering the fields
     * or the target's parameters still compiles but silently swaps callbacks.
     */
    @Composable
    operator fun invoke() {
        TennisActivitiesContent(
            isLoading,
            isRefreshing,
            hasError,
            hasMatchRows,
            hasTrainingRows,
            onRefresh,
            onRetry,
            onCreateMatch,
            onPostEvent,
            onOpenMatch,
            onOpenList,
            onLoadMore
        )
    }
}
