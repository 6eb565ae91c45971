/*
 * Lists the chat users a message can be forwarded to, kept in a state flow the screen collects.
 * load resolves the signed-in user, fetches one page of the people they follow and refreshes the
 * follow flags. It keeps only mutual follows, or reports an error instead.
 */
package com.cyrovia.app.feature.messages

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.ui2.ForwardTargetsState
import app.follow2.FollowListType
import com.cyrovia.app.data.repository.FollowRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The friends a chat message can be forwarded to: the signed-in user's mutual follows.
 */
@HiltViewModel
class ForwardTargetsViewModel @Inject constructor(
    internal val followRepository: FollowRepository,
) : ViewModel() {
    internal val _state = MutableStateFlow(ForwardTargetsState())
    val state: StateFlow<ForwardTargetsState> = _state.asStateFlow()

    /** Loads the first page of the user's following list and keeps those who follow back. */
    fun load() {
        viewModelScope.launch {
            // Each load starts from an empty loading state, so earlier friends or errors are
            // cleared.
            _state.value = ForwardTargetsState(isLoading = true)
            val account = followRepository.accountRepository
            // The cached user is used first; otherwise the user is fetched, and a failed fetch
            // gives null.
            val userId = account.currentUser.value?.user_id
                ?: account.fetchCurrentUser().getOrNull()?.user_id
            // Without a user id the list cannot be asked for, so an error is shown.
            if (userId.isNullOrBlank()) {
                _state.value = ForwardTargetsState(isLoading = false, hasError = true)
                return@launch
            }
            // Only the first page of up to 100 is read; a failure in either call ends in the error
            // state.
            followRepository.fetchFollowList(FollowListType.FOLLOWING, userId, PAGE_SIZE, null)
                .mapCatching { page -> followRepository.refreshFollowFlags(page.items, FollowListType.FOLLOWING, userId) }
                .onSuccess { users ->
                    _state.value = ForwardTargetsState(isLoading = false, friends = users.filter { it.isFollowing && it.isFollowedBy })
                }
                .onFailure { _state.value = ForwardTargetsState(isLoading = false, hasError = true) }
        }
    }

    private companion object {
        /**
         * The number of follows read in one load.
         */
        const val PAGE_SIZE = 100
    }
}
