/*
 * Runs one profile action as a suspend block that takes a CoroutineScope, so an instance can be
 * handed to a coroutine builder as its body. The mode fixed at construction picks blocking a user,
 * restoring cached posts or toggling a like. Each branch calls a repository or cache held by the
 * view model, then writes the outcome into the view model's _uiState and _userPostsState flows.
 */
package app.profile.ui

import android.util.Log
import app.analytics.Analytics
import app.error.ErrorMessages
import com.cyrovia.app.data.repository.AnalyticsSettings
import com.cyrovia.app.feature.profile.UserProfileViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class ProfileActionCoroutine(
    private val viewModel: UserProfileViewModel,
    private val userId: String,
    private val mode: Int,  // 0 = blockUser, 1 = restoreCachedPosts, otherwise toggleLike
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (mode) {
            0 -> {
                // Suspends until the repository returns a Result, and exactly one of the onSuccess
                // or onFailure blocks below then runs.
                val result = viewModel.userBlockRepository.blockUser(userId)
                result.onSuccess {
                    // The profile state changes only when it is a ProfileSuccessState for this
                    // same userId, so a result for any other user leaves it untouched. Both
                    // outcomes clear the loading flag.
                    viewModel._uiState.update { current ->
                        if (current is ProfileSuccessState && current.profile.userId == userId) {
                            current.copy(
                                isBlockActionLoading = false,
                                userMessage = null
                            )
                        } else current
                    }
                    // Removes every post whose authorId equals the blocked user. For example,
                    // posts by A, B, A with A blocked leave only B's post. A fixed confirmation
                    // text is also set.
                    viewModel._userPostsState.update { current ->
                        current.copy(
                            items = current.items.filter { it.authorId != userId },
                            userMessage = "已拉黑"
                        )
                    }
                }
                result.onFailure { t ->
                    viewModel._uiState.update { current ->
                        if (current is ProfileSuccessState && current.profile.userId == userId) {
                            current.copy(
                                isBlockActionLoading = false,
                                userMessage = null
                            )
                        } else current
                    }
                    // On failure the items stay as they are, and the message is resolved from the
                    // throwable.
                    viewModel._userPostsState.update { current ->
                        current.copy(
                            userMessage = ErrorMessages.resolveMessage(12, "user_block", null, t)
                        )
                    }
                }
            }
            1 -> {
                // A null cache and a cache with no items both count as a miss and fall through to
                // the plain load.
                val cached = viewModel.myPostsLocalCache.loadCache(userId)
                if (cached != null && cached.items.isNotEmpty()) {
                    // Cached items and their cursor show at once, with loading and error cleared
                    // before any network call.
                    viewModel._userPostsState.update { current ->
                        current.copy(
                            items = cached.items,
                            nextCursor = cached.nextCursor,
                            isLoading = false,
                            errorMessage = null
                        )
                    }
                    // A stale cache stays on screen while loadUserPostsInternal runs again with
                    // its fourth argument true. A fresh cache ends the action here.
                    if (cached.isStale) {
                        viewModel.loadUserPostsInternal(userId, null, false, true)
                    }
                } else {
                    viewModel.loadUserPostsInternal(userId, null, false)
                }
            }
            else -> {
                // In this branch the userId property is the key passed to toggleLike, updatePost
                // and likeMutations.
                val result = viewModel.feedRepository.toggleLike(userId)
                result.onSuccess { likeResult ->
                    viewModel.updatePost(userId) { post -> post.copy(likedByMe = likeResult.counted) }
                    if (likeResult.counted) {
                        // Behavior events are only sent once the privacy agreement was accepted
                        if (!AnalyticsSettings.privacyAgreed) {
                            Log.v(
                                "AnalyticsManager",
                                "Dropped behavior event before privacy agreement: " + "post_like"
                            )
                        } else {
                            Analytics.track("post_like", emptyMap())
                        }
                    }
                }
                result.onFailure {
                    // TOGGLE_LIKE_POST flips likedByMe and moves likeCount by one, never below
                    // zero. A liked post with 3 likes becomes unliked with 2, and an unliked post
                    // with 0 becomes liked with 1.
                    viewModel.updatePost(userId, ProfileStateMapper.TOGGLE_LIKE_POST)
                    viewModel._userPostsState.update { current ->
                        current.copy(userMessage = "点赞失败，请稍后再试")
                    }
                }
                // This runs after either outcome, so the key leaves likeMutations whether the
                // toggle succeeded or failed.
                viewModel.likeMutations.remove(userId)
            }
        }
    }
}
