/*
 * Loads the coach workbench status and stats together and exposes them as one UI state. Loads run
 * in three modes: first or retry loads, manual refreshes, and silent background refreshes. Once a
 * status is on screen, later failures keep the old content instead of showing an error. A view
 * event is logged the first time the screen reports that it is shown.
 */
package com.cyrovia.app.feature.coach

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.coach.ui2.BehaviorTracker
import app.coach.ui2.CoachWorkbenchUiState
import com.cyrovia.app.data.repository.RemoteRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class CoachWorkbenchViewModel @Inject constructor(
    private val repository: RemoteRepository,
    private val tracker: BehaviorTracker,
) : ViewModel() {
    private val _uiState = MutableStateFlow(CoachWorkbenchUiState(true, false, null, null, emptyList(), null))
    val uiState: StateFlow<CoachWorkbenchUiState> = _uiState.asStateFlow()
    private val _events = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val events: SharedFlow<String> = _events.asSharedFlow()
    private var tracked = false

    init {
        load()
    }

    private fun load(manual: Boolean = false, silent: Boolean = false) {
        _uiState.update {
            // A manual load keeps the content and error and only shows refreshing. A normal load
            // sets loading and clears the error. A silent load changes nothing until the result
            // arrives.
            when {
                manual -> it.copy(refreshing = true)
                !silent -> it.copy(loading = true, error = null)
                else -> it
            }
        }
        viewModelScope.launch {
            // The status and the last 30 days' stats (到课人次, 新学员); either failing fails the load.
            repository.getCoachWorkbenchStatus()
                .mapCatching { it to repository.getStats().getOrThrow() }
                .onSuccess { (response, stats) ->
                    _uiState.update {
                        it.copy(
                            loading = false,
                            refreshing = false,
                            error = null,
                            status = response.status,
                            week = response.attention.orEmpty(),
                            stats = stats,
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            loading = false,
                            refreshing = false,
                            error = if (it.status == null) error.message ?: "加载失败" else null,
                        )
                    }
                    if (silent) _events.tryEmit("刷新失败，已显示上次内容")
                }
        }
    }

    fun refresh() = load(manual = true)

    fun refreshSilently() {
        // Runs only while hasStatus is true, so a silent load never stands in for the first load.
        if (_uiState.value.hasStatus) load(silent = true)
    }

    fun retry() = load()

    fun onShown(from: String) {
        if (tracked) return
        tracked = true
        // Logged once per ViewModel. Any source other than FROM_ME_TAB is reported as FROM_OTHER,
        // so "search" becomes "other".
        tracker.logEvent(EVENT_VIEW, mapOf("from" to if (from == FROM_ME_TAB) FROM_ME_TAB else FROM_OTHER))
    }

    companion object {
        const val EVENT_VIEW = "coach_workbench_view"
        const val FROM_ME_TAB = "me_tab"
        const val FROM_OTHER = "other"
    }
}
