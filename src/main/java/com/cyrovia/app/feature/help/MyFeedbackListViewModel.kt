/*
 * Loads the current user's feedback list into one state flow; init starts the first load, and load
 * can be called again to refresh or retry.
 */
package com.cyrovia.app.feature.help

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrovia.app.data.repository.FeedbackRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import app.feedback2.UiState
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
internal class MyFeedbackListViewModel @Inject constructor(
    private val repository: FeedbackRepository,
) : ViewModel() {
    /**
     * Starts as loading so the screen shows progress until the first result arrives.
     */
    private val _uiState = MutableStateFlow(UiState(errorMessage = null, items = emptyList(), isLoading = true))
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            // A reload clears the old error and sets isLoading, but keeps the current items
            // visible until new rows replace them.
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            runCatching { repository.listMyFeedback() }
                .onSuccess { rows ->
                    _uiState.update { it.copy(isLoading = false, items = rows, errorMessage = null) }
                }
                .onFailure { throwable ->
                    _uiState.update {
                        // On failure the items from an earlier success remain, and a null or blank
                        // message is replaced by a fixed text.
                        it.copy(isLoading = false, errorMessage = throwable.message.orEmpty().ifBlank { "反馈列表加载失败" })
                    }
                }
        }
    }
}
