/*
 * Drives the real-name verification screen. It loads the current verification status on creation,
 * holds the name and ID number the user types, and submits them. Input updates clear any error or
 * submit message being shown, and consumeMessages lets the screen clear both after displaying
 * them. A submit is ignored while another is in flight or once the status reports verified.
 */
package com.cyrovia.app.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrovia.app.data.repository.AppwriteRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.profile.ui.PersonalVerificationUiState

@HiltViewModel
class PersonalVerificationViewModel @Inject constructor(
    private val repository: AppwriteRepository
) : ViewModel() {
    private val _uiState = MutableStateFlow(
        PersonalVerificationUiState(true, false, "", "", null, null, null)
    )
    val uiState: StateFlow<PersonalVerificationUiState> = _uiState.asStateFlow()

    init {
        refresh()
    }

    /**
     * A masked name from the server replaces the name field; when it is null, whatever the user
     * has typed is kept. A failed load leaves the previous status in place.
     */
    fun refresh() {
        viewModelScope.launch {
            repository.getMyRealName()
                .onSuccess { status ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            status = status,
                            realName = status.maskedName ?: it.realName,
                            errorMessage = null
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            errorMessage = error.message ?: "加载失败"
                        )
                    }
                }
        }
    }

    fun updateRealName(value: String) {
        _uiState.update { it.copy(realName = value, errorMessage = null, submitMessage = null) }
    }

    fun updateIdCard(value: String) {
        // Stored uppercased as it is typed, so a typed "x" is kept as "X".
        _uiState.update { it.copy(idCard = value.uppercase(), errorMessage = null, submitMessage = null) }
    }

    fun submit() {
        val state = _uiState.value
        // status?.verified == true treats a missing status as not verified, so a submit is allowed
        // before refresh has returned.
        if (state.isSubmitting || state.status?.verified == true) return

        val realName = state.realName.trim()
        // Trimmed here because the stored text keeps any spaces the user typed around it.
        val idCard = state.idCard.trim().uppercase()
        if (realName.isBlank() || idCard.isBlank()) {
            _uiState.update { it.copy(errorMessage = "请填写真实姓名和身份证号") }
            return
        }

        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isSubmitting = true,
                    errorMessage = null,
                    submitMessage = null
                )
            }
            // The returned status replaces the old one, so if it now reports verified, further
            // submits are blocked. The typed inputs are left as they are.
            repository.submitMyRealName(realName, idCard)
                .onSuccess { status ->
                    _uiState.update {
                        it.copy(
                            isSubmitting = false,
                            status = status,
                            submitMessage = "实名认证已提交"
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            isSubmitting = false,
                            errorMessage = error.message ?: "提交失败"
                        )
                    }
                }
        }
    }

    /**
     * Clears the one-time messages after the screen has shown them, so they are not shown again
     * when the state is collected again.
     */
    fun consumeMessages() {
        _uiState.update { it.copy(errorMessage = null, submitMessage = null) }
    }
}
