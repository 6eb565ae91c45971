package com.cyrovia.app.ui.follow

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.error.ErrorMessages
import app.follow.FollowListUiState
import app.follow.FollowTabsUiState
import app.follow2.FollowListType
import app.follow2.FollowUser
import com.cyrovia.app.data.repository.AppwriteAuthRepository
import com.cyrovia.app.data.repository.FollowRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The following and followers tabs of one user (the route's userId, else the signed-in user),
 * each paged through tm-follow-list with the viewer's follow flags filled in.
 */
@HiltViewModel
class FollowListViewModel @Inject constructor(
    internal val followRepository: FollowRepository,
    internal val accountRepository: AppwriteAuthRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    internal var userId: String? = savedStateHandle.get<String>("userId")?.takeIf { it.isNotBlank() }

    private val _uiState = MutableStateFlow(
        FollowTabsUiState(
            selectedTab = FollowListType.entries.firstOrNull { it.value == savedStateHandle.get<String>("type") }
                ?: FollowListType.FOLLOWING,
            following = FollowListUiState(),
            followers = FollowListUiState(),
        )
    )
    val uiState: StateFlow<FollowTabsUiState> = _uiState.asStateFlow()

    init {
        loadData(_uiState.value.selectedTab, true)
    }

    fun onTabSelected(type: FollowListType) {
        _uiState.update { it.copy(selectedTab = type) }
        // A tab is fetched the first time it is shown.
        val tab = _uiState.value.forTab(type)
        if (tab.items.isEmpty() && !tab.isLoading && tab.error == null) loadData(type, true)
    }

    /** [refresh] starts the list again from its first page; otherwise the next page is appended. */
    fun loadData(type: FollowListType, refresh: Boolean) {
        val tab = _uiState.value.forTab(type)
        if (tab.isLoading || (!refresh && tab.isEndReached)) return
        updateTabState(type) { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            val viewedUserId = resolveUserId()
            if (viewedUserId == null) {
                updateTabState(type) { it.copy(isLoading = false, error = "未登录") }
                return@launch
            }
            val cursor = if (refresh) null else tab.nextCursor
            followRepository.fetchFollowList(type, viewedUserId, PAGE_SIZE, cursor)
                .mapCatching { page ->
                    page.copy(items = followRepository.refreshFollowFlags(page.items, type, viewedUserId))
                }
                .onSuccess { page ->
                    updateTabState(type) {
                        it.copy(
                            isLoading = false,
                            items = if (refresh) page.items else it.items + page.items,
                            nextCursor = page.nextCursor,
                            isEndReached = page.nextCursor == null,
                        )
                    }
                }
                .onFailure { e ->
                    updateTabState(type) {
                        it.copy(isLoading = false, error = ErrorMessages.resolveMessage(0, "follow_list_load", null, e))
                    }
                }
        }
    }

    /** Follows or unfollows [user] from the [type] list and shows the server's answer in that row. */
    fun toggleFollow(user: FollowUser, type: FollowListType) {
        viewModelScope.launch {
            runCatching {
                followRepository.setFollowState(user.userId, if (user.isFollowing) "unfollow" else "follow")
            }.onSuccess { result ->
                updateTabState(type) { state ->
                    state.copy(items = state.items.map { if (it.userId == user.userId) it.copy(isFollowing = result.following) else it })
                }
            }.onFailure { e ->
                updateTabState(type) { it.copy(error = ErrorMessages.resolveMessage(0, "follow_toggle", null, e)) }
            }
        }
    }

    internal fun updateTabState(type: FollowListType, transform: (FollowListUiState) -> FollowListUiState) {
        _uiState.update {
            if (type == FollowListType.FOLLOWING) it.copy(following = transform(it.following))
            else it.copy(followers = transform(it.followers))
        }
    }

    private suspend fun resolveUserId(): String? {
        userId?.let { return it }
        val signedIn = accountRepository.currentUser.value?.user_id
            ?: accountRepository.fetchCurrentUser().getOrNull()?.user_id
        userId = signedIn?.takeIf { it.isNotBlank() }
        return userId
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
