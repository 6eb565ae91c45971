/*
 * Loads one feedback entry, identified by the feedbackId navigation argument, into a single state
 * flow for the detail screen. The first load starts in init, and load can be called again to
 * retry; each outcome clears isLoading and sets either the item or an error message.
 */
package com.cyrovia.app.feature.help

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrovia.app.data.repository.FeedbackRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import app.feedback2.FeedbackUiState
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
internal class FeedbackDetailViewModel @Inject constructor(
    private val repository: FeedbackRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * A missing argument becomes an empty id, which load treats as not found without calling the
     * repository.
     */
    private val feedbackId = savedStateHandle.get<String>("feedbackId") ?: ""
    private val _uiState = MutableStateFlow(FeedbackUiState(isLoading = true, item = null, errorMessage = null))
    val uiState: StateFlow<FeedbackUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun load() {
        // Blank covers both a missing id and a whitespace-only id; item stays null and only the
        // error message is set.
        if (feedbackId.isBlank()) {
            _uiState.update { it.copy(isLoading = false, errorMessage = "没有找到这条反馈") }
            return
        }
        viewModelScope.launch {
            // runCatching sends any exception thrown by getMyFeedback to the onFailure branch.
            runCatching { repository.getMyFeedback(feedbackId) }
                .onSuccess { item ->
                    _uiState.update { it.copy(isLoading = false, item = item, errorMessage = null) }
                }
                .onFailure { throwable ->
                    _uiState.update {
                        // A null or blank exception message falls back to a fixed text, and an
                        // item loaded earlier is kept.
                        it.copy(isLoading = false, errorMessage = throwable.message.orEmpty().ifBlank { "反馈加载失败" })
                    }
                }
        }
    }
}
