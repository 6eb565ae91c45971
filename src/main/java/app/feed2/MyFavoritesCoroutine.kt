/*
 * Carries out favorite and like toggles for one post in MyFavoritesViewModel and applies the state
 * the server returns to the shown list. A failure leaves the list untouched, and both methods
 * remove the post id from their mutations map afterwards.
 */
package app.feed2

import com.cyrovia.app.data.repository.toggleFavorite
import com.cyrovia.app.data.repository.toggleLike
import com.cyrovia.app.feature.feed.MyFavoritesViewModel

class MyFavoritesCoroutine(
    private val viewModel: MyFavoritesViewModel,
    private val postId: String,
) {
    suspend fun toggleFavorite() {
        viewModel.feedRepository.toggleFavorite(postId)
            .onSuccess { (isFavorited, favoriteCount) ->
                viewModel.uiState.posts.indexOfFirst { it.id == postId }.takeIf { it != -1 }
                    ?.let { index ->
                        val posts = viewModel.uiState.posts.toMutableList().also {
                            // Unfavoriting removes the post from this list outright, while staying
                            // favorited only refreshes its flag and count. A post that is not in
                            // the list (index -1) is skipped.
                            if (!isFavorited) {
                                it.removeAt(index)
                            } else {
                                it[index] = it[index].copy(
                                    isFavorited = isFavorited,
                                    favoriteCount = favoriteCount,
                                )
                            }
                        }
                        viewModel.uiState = viewModel.uiState.copy(posts = posts)
                    }
            }
        viewModel.favoriteMutations.remove(postId)
    }

    suspend fun like() {
        viewModel.feedRepository.toggleLike(postId)
            .onSuccess { (isLiked, likeCount) ->
                viewModel.uiState.posts.indexOfFirst { it.id == postId }.takeIf { it != -1 }
                    ?.let { index ->
                        val posts = viewModel.uiState.posts.toMutableList().also {
                            // Like results replace only likedByMe and likeCount, and the post
                            // stays in the list either way.
                            it[index] = it[index].copy(likedByMe = isLiked, likeCount = likeCount)
                        }
                        viewModel.uiState = viewModel.uiState.copy(posts = posts)
                    }
            }
        viewModel.likeMutations.remove(postId)
    }
}
