/*
 * Loads the blocked-user list from the repository into UI state and unblocks users one at a time.
 * A successful unblock removes that user from the list held in memory. It sets a success message
 * and does not reload the list. Errors are exposed as text until consumeError clears them.
 */
package com.cyrovia.app.feature.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrovia.app.data.repository.UserBlockRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.feedback.UserBlockListUiState
import javax.inject.Inject

@HiltViewModel
class UserBlockListViewModel @Inject constructor(
    private val userBlockRepository: UserBlockRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(
        UserBlockListUiState(
            users = emptyList(),
            isLoading = false,
            successMessage = null,
            errorMessage = null
        )
    )
    val uiState: StateFlow<UserBlockListUiState> = _uiState.asStateFlow()

    /**
     * Nothing prevents overlapping loads. Each one sets isLoading on start, and a successful
     * result replaces the whole list.
     */
    fun loadBlockedUsers() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            userBlockRepository.syncBlockedUserIds()
                .onSuccess { response ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            users = response,
                            errorMessage = null
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            errorMessage = error.message ?: "加载屏蔽列表失败"
                        )
                    }
                }
        }
    }

    fun unblockUser(userId: String) {
        // A blank id is ignored without a request.
        if (userId.isBlank()) return
        viewModelScope.launch {
            // Resetting to null first means a second success with the same text is a new value,
            // not an equal one that StateFlow would drop.
            _uiState.update { it.copy(successMessage = null) }
            userBlockRepository.unblockUser(userId)
                .onSuccess {
                    _uiState.update {
                        it.copy(
                            users = it.users.filterNot { item -> item.userId == userId },
                            successMessage = "解除屏蔽成功"
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        // A failed unblock leaves the list unchanged and only sets the error text.
                        it.copy(errorMessage = error.message ?: "解除屏蔽失败")
                    }
                }
        }
    }

    fun consumeError() {
        _uiState.update { it.copy(errorMessage = null) }
    }
}
