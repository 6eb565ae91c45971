/*
 * Loads the chat list through a ChatListViewModel, as a suspend function taking a scope, in one of
 * two modes chosen by kind. Kind 0 is a visible load: it shows loading, resolves the user, and
 * reports a missing user or a failed fetch as an error. Any other kind is a silent refresh that
 * reuses the stored user id and ignores failures. Both paths write the processed list to the
 * shared memory cache, the local cache and the UI state.
 */
package app.chat.ui2

import com.cyrovia.app.feature.messages.ChatListViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class LoadChatListCoroutine(
    private val viewModel: ChatListViewModel,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Runs in the view model's scope so its state flows, repository and caches are reached
        // directly.
        with(viewModel) {
            when (kind) {
                0 -> {
                    // The error is cleared along with raising the flag, so a retry does not keep
                    // showing an old message.
                    _uiState.update { it.copy(isLoading = true, errorMessage = null) }
                    val userId = resolveCurrentUserId()
                    // With no user there is nothing to fetch, and loading is switched off so the
                    // spinner does not stay.
                    if (userId == null) {
                        _uiState.update { it.copy(isLoading = false, errorMessage = "未登录，无法获取会话列表") }
                        return
                    }
                    // Stored before fetching so later silent refreshes can reuse it without
                    // resolving the user again.
                    _currentUserId.value = userId
                    ensureChatListSubscription(userId)
                    chatListRepository.fetchList()
                        .onSuccess { entities ->
                            val items = processAndEnrichChats(entities, userId)
                            val refreshedAt = System.currentTimeMillis()
                            // The list, time and owner are written as a set so a cached list can
                            // be matched to its user and age.
                            ChatListViewModel.memoryCachedChats = items
                            ChatListViewModel.memoryCachedAt = refreshedAt
                            ChatListViewModel.memoryCachedUserId = userId
                            localCache.saveChatItems(userId, items)
                            _uiState.update {
                                // An empty clearingChatIds drops any clear markers once fresh data
                                // has arrived.
                                it.copy(
                                    isLoading = false, chats = items, errorMessage = null,
                                    clearingChatIds = emptySet(), lastRefreshedAt = refreshedAt,
                                )
                            }
                        }
                        .onFailure { error ->
                            _uiState.update {
                                it.copy(
                                    isLoading = false,
                                    errorMessage = ErrorMessages.resolveMessage("chat_list_refresh", error),
                                )
                            }
                        }
                }
                else -> {
                    // A silent refresh never resolves the user itself; without a stored id it does
                    // nothing.
                    val userId = _currentUserId.value
                        ?: return
                    ensureChatListSubscription(userId)
                    val result = chatListRepository.fetchList()
                    // A failure returns quietly, leaving the shown list and any error message as
                    // they were.
                    if (result.isFailure) return
                    val entities = result.getOrThrow()
                    val items = processAndEnrichChats(entities, userId)
                    val refreshedAt = System.currentTimeMillis()
                    ChatListViewModel.memoryCachedChats = items
                    ChatListViewModel.memoryCachedAt = refreshedAt
                    ChatListViewModel.memoryCachedUserId = userId
                    localCache.saveChatItems(userId, items)
                    // Unlike kind 0, isLoading and clearingChatIds are not touched, so a
                    // background refresh does not flash the loading state.
                    _uiState.update {
                        it.copy(
                            chats = items, errorMessage = null,
                            lastRefreshedAt = refreshedAt,
                        )
                    }
                }
            }
        }
    }
}
