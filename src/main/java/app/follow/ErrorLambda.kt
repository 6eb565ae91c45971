/*
 * Produces a state updater that records a failure as a user message keyed by the failed operation
 * and clears the loading flag that operation had set. Kind 0 expects FollowListUiState and every
 * other kind expects FeedUiState, so a state of the wrong type throws ClassCastException.
 */
package app.follow

import app.error.ErrorMessages
import app.feed2.FeedUiState

/**
 * 将加载失败的异常写入对应页面状态
 */
internal class ErrorLambda(
    private val kind: Int,
    private val error: Throwable
) : (Any) -> Any {

    override fun invoke(state: Any): Any {
        return when (kind) {
            0 -> (state as FollowListUiState).copy(
                isLoading = false,
                error = ErrorMessages.toUserMessage(error, "follow_list_load")
            )
            1 -> (state as FeedUiState).copy(
                isLoadingMore = false,
                error = ErrorMessages.toUserMessage(error, "feed_load_more")
            )
            2 -> (state as FeedUiState).copy(
                isLoading = false,
                error = ErrorMessages.toUserMessage(error, "feed_refresh"),
                isRefreshing = false
            )
            // Favorite and like failures leave every loading flag untouched; any kind above 3 is
            // treated as a like failure.
            3 -> (state as FeedUiState).copy(
                error = ErrorMessages.toUserMessage(error, "feed_toggle_favorite")
            )
            else -> (state as FeedUiState).copy(
                error = ErrorMessages.toUserMessage(error, "feed_toggle_like")
            )
        }
    }
}
