/*
 * Runs one mutation on the detail post through the view model's repository and writes the result
 * back into its uiState. Kind 0 deletes the post and any other kind toggles its favorite state.
 * Each branch sets its own busy flag before calling the repository and clears it once the returned
 * Result has been handled, whether that Result succeeded or failed.
 */
package app.feed2

import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.feature.feed.FeedDetailViewModel
import io.appwrite.exceptions.AppwriteException

class FeedItemMutationJob(private val viewModel: FeedDetailViewModel, private val item: FeedUiItem, private val kind: Int) {
    /**
     * A successful delete clears the post and sets postDeleted. A failed delete shows a permission
     * message for an AppwriteException with code 403 and a retry message otherwise; a failed
     * favorite toggle shows the error's own message.
     */
    suspend fun execute() { when (kind) { 0 -> { viewModel.isOwnerMutating = true; viewModel.feedRepository.deletePost(item.id).onSuccess { viewModel.uiState = viewModel.uiState.copy(post = null, isSelfPost = false, isLoading = false, isRefreshing = false, snackbarMessage = "动态已删除", postDeleted = true) }.onFailure { e -> val msg = if ((e as? AppwriteException)?.code == 403) "无权限删除" else "删除失败，请重试"; viewModel.uiState = viewModel.uiState.copy(snackbarMessage = msg, isLoading = false, isRefreshing = false) }; viewModel.isOwnerMutating = false }
        else -> { viewModel.isFavoriteMutating = true; viewModel.feedRepository.toggleFavorite(item.id).onSuccess { toggle -> val updatedPost = viewModel.uiState.post?.copy(isFavorited = toggle.isFavorited, favoriteCount = toggle.favoriteCount); viewModel.uiState = viewModel.uiState.copy(post = updatedPost, isFavorited = toggle.isFavorited, favoriteCount = toggle.favoriteCount) }.onFailure { e -> viewModel.uiState = viewModel.uiState.copy(snackbarMessage = e.message ?: "收藏失败") }; viewModel.isFavoriteMutating = false } } }
}
