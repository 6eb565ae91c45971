/*
 * Drives the create-circle screen. createCircle checks the name and then the signed-in user
 * synchronously, and if either check fails it writes an Error state without launching anything.
 * Otherwise it passes this view model and the inputs to CoroutineTask inside viewModelScope. The
 * public switch and the picked avatar are MutableStateFlows that the UI writes directly.
 */
package com.cyrovia.app.feature.circles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import android.net.Uri
import circleui.CreateCircleUiState
import com.cyrovia.app.data.repository.CircleRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.auth.SessionManager
import app.coroutine.CoroutineTask

@HiltViewModel
class CreateCircleViewModel @Inject constructor(
    internal val repository: CircleRepository,
    private val sessionManager: SessionManager
) : ViewModel() {

    internal val _uiState = MutableStateFlow<CreateCircleUiState>(CreateCircleUiState.Idle)
    val uiState: StateFlow<CreateCircleUiState> = _uiState.asStateFlow()
    
    /**
     * Defaults to public until the UI sets it.
     */
    val isPublic = MutableStateFlow(true)
    
    val avatarUri = MutableStateFlow<Uri?>(null)

    fun createCircle(name: String, description: String) {
        // The name check runs before the session lookup, so a blank name while signed out reports
        // the name error.
        if (name.isBlank()) {
            _uiState.value = CreateCircleUiState.Error("球圈名称不能为空")
            return
        }

        val userId = sessionManager.getUserId()
        if (userId.isNullOrEmpty()) {
            _uiState.value = CreateCircleUiState.Error("请先登录")
            return
        }

        // Task 18 uploads the picked avatar, then creates the circle with the public switch.
        viewModelScope.launch { CoroutineTask(this@CreateCircleViewModel, name, description, userId, 18).invoke(this) }
    }

    /**
     * Returns to Idle from any state, including Error.
     */
    fun resetState() {
        _uiState.value = CreateCircleUiState.Idle
    }
}
