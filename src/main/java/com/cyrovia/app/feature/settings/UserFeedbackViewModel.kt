/*
 * Submits user feedback through the repository and tracks the submit as UI state. It also manages
 * a saved draft. draftFlow passes the store's draft straight through. saveDraft and clearDraft
 * each launch their own write. A successful submit clears the draft, while a failed one keeps it
 * so the user's text is not lost.
 */
package com.cyrovia.app.feature.settings

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrovia.app.data.repository.FeedbackRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.feedback.FeedbackDraft
import app.feedback.DraftStoreHolder
import app.feedback.FeedbackType
import app.feedback.UserFeedbackUiState
import javax.inject.Inject

@HiltViewModel
class UserFeedbackViewModel @Inject constructor(
    private val feedbackRepository: FeedbackRepository,
    private val draftStore: DraftStoreHolder
) : ViewModel() {

    private val _uiState = MutableStateFlow(
        UserFeedbackUiState(
            isSubmitting = false,
            submitSuccess = false,
            errorMessage = null
        )
    )
    val uiState: StateFlow<UserFeedbackUiState> = _uiState.asStateFlow()

    /**
     * Exposes the draft store's flow directly; it is null when no draft is stored.
     */
    val draftFlow: Flow<FeedbackDraft?> = draftStore.draftFlow

    fun submitFeedback(
        feedbackType: FeedbackType,
        content: String,
        contactInfo: String,
        sourcePage: String,
        screenshotUris: List<Uri>
    ) {
        // Returns early while a previous submit is still marked as running.
        if (_uiState.value.isSubmitting) return
        viewModelScope.launch {
            _uiState.update { it.copy(isSubmitting = true, errorMessage = null) }
            feedbackRepository.submitFeedback(
                feedbackType.value,
                content,
                contactInfo,
                sourcePage,
                screenshotUris
            ).onSuccess {
                // The success flag stays set until consumeResult resets it.
                _uiState.update { it.copy(isSubmitting = false, submitSuccess = true) }
                // Clears the draft only after the server accepts the feedback. A failed submit
                // keeps the draft.
                clearDraft()
            }.onFailure { throwable ->
                _uiState.update {
                    it.copy(
                        isSubmitting = false,
                        errorMessage = throwable.message ?: "提交失败，请稍后再试"
                    )
                }
            }
        }
    }

    /**
     * Clears both the success flag and the error together, so the screen consumes one outcome per
     * call.
     */
    fun consumeResult() {
        _uiState.update { it.copy(submitSuccess = false, errorMessage = null) }
    }

    fun saveDraft(draft: FeedbackDraft) {
        // Each save runs in its own coroutine, with no ordering against other saves or clears.
        viewModelScope.launch { draftStore.saveDraft(draft) }
    }

    fun clearDraft() {
        viewModelScope.launch { draftStore.clearDraft() }
    }
}
