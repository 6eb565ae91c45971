/*
 * Holds the state of a content report form and submits it through the repository. The form state
 * covers the offered reasons, the chosen reason, a description and an optional image. The form
 * fields are changed one at a time by small setters. submitReport snapshots the state, marks it as
 * submitting and sends the request. The result goes back through two channels: a Unit event on
 * success and a text message on failure.
 */
package com.cyrovia.app.feature.report

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrovia.app.data.repository.ReportReasons
import com.cyrovia.app.data.repository.ReportRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.action.ReportUiState
import app.error.ErrorMessages
import javax.inject.Inject

@HiltViewModel
class ReportViewModel @Inject constructor(
    private val reportRepository: ReportRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(
        ReportUiState(
            reasons = ReportReasons.contentReportReasons,
            selectedReason = "",
            description = "",
            imageUri = null,
            isSubmitting = false
        )
    )
    val uiState: StateFlow<ReportUiState> = _uiState.asStateFlow()

    /**
     * receiveAsFlow hands each event to a single collector, so a success is consumed once and not
     * replayed.
     */
    private val _events = Channel<Unit>()
    val events: Flow<Unit> = _events.receiveAsFlow()

    /** A failed submit's message, delivered once to the screen. */
    private val _messages = Channel<String>(Channel.BUFFERED)
    val messages: Flow<String> = _messages.receiveAsFlow()

    /**
     * The reason list is always reset to the content reasons. A chosen reason survives only if its
     * code appears in that list; otherwise the selection becomes an empty string.
     */
    fun setTarget(targetType: String) {
        val reasons = ReportReasons.contentReportReasons
        _uiState.update {
            it.copy(
                reasons = reasons,
                // Keep the current selection only if it is still one of the offered reasons
                selectedReason = it.selectedReason.takeIf { code ->
                    reasons.any { reason -> reason.code == code }
                }.orEmpty()
            )
        }
    }

    fun selectType(type: String) {
        _uiState.update { it.copy(selectedReason = type) }
    }

    fun setDescription(desc: String) {
        _uiState.update { it.copy(description = desc) }
    }

    fun setImage(uri: Uri) {
        _uiState.update { it.copy(imageUri = uri) }
    }

    fun clearImage() {
        _uiState.update { it.copy(imageUri = null) }
    }

    fun submitReport(
        targetType: String,
        targetId: String,
        targetUserId: String?,
        context: String?
    ) {
        // The request is built from this snapshot, so edits made while the submit is running do
        // not change what is sent.
        val state = uiState.value
        // A blank reason blocks submission, and the isSubmitting flag blocks a second tap while a
        // request is in flight.
        if (state.selectedReason.isBlank() || state.isSubmitting) return
        _uiState.update { it.copy(isSubmitting = true) }

        viewModelScope.launch {
            reportRepository.submitReport(
                targetType = targetType,
                targetId = targetId,
                targetUserId = targetUserId,
                reason = state.selectedReason,
                description = state.description,
                imageUri = state.imageUri,
                context = context
            ).also {
                // The also block runs before onSuccess and onFailure. This clears isSubmitting on
                // either outcome before the event or message is sent.
                _uiState.update { s -> s.copy(isSubmitting = false) }
            }.onSuccess {
                // send suspends until the screen collects the event. A failure sends its message.
                _events.send(Unit)
            }.onFailure {
                _messages.send(ErrorMessages.resolveMessage(0, "report_submit", null, it))
            }
        }
    }
}
