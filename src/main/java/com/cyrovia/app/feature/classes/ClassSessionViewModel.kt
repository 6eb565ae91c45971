/*
 * Loads one class session's detail for the matchId in the saved state and lets the user join or
 * leave it. refresh runs at construction; action picks leave or join from
 * ClassSessionMapper.buildAction and then refetches the detail. Failures go both into the state as
 * a message and onto events as a one-off error. The generation counter makes pending refresh
 * results be dropped once a newer refresh or an action starts.
 */
package com.cyrovia.app.feature.classes

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cyrovia.coroutines.ClassSessionMapper
import app.cyrovia.coroutines.ClassSessionState
import com.cyrovia.app.data.repository.ClassActionApi
import com.cyrovia.app.data.repository.errorEvent
import app.coach.ui2.BehaviorTracker
import app.coach.ui2.ErrorMessages as LocalFirstMessageAdapter
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class ClassSessionViewModel @Inject constructor(
    handle: SavedStateHandle,
    private val repository: ClassActionApi,
    private val tracker: BehaviorTracker,
) : ViewModel() {
    // Bumped on every reload and action so that responses of older requests are dropped.
    private var generation = 0
    val matchId: String = handle["matchId"] ?: ""
    private val state = MutableStateFlow(ClassSessionState(null, true, false, null, false))
    val uiState: StateFlow<ClassSessionState> = state.asStateFlow()
    /**
     * Events emitted while nothing collects are dropped; with a collector, up to eight can wait,
     * and beyond that tryEmit returns false.
     */
    private val event = MutableSharedFlow<Any>(extraBufferCapacity = 8)
    val events: SharedFlow<Any> = event.asSharedFlow()

    init { refresh() }

    fun refresh() {
        val expected = ++generation
        // The spinner shows only while no detail has been loaded yet; a reload keeps the old
        // detail on screen.
        state.update { it.copy(loading = it.detail == null, error = null) }
        viewModelScope.launch {
            runCatching { repository.sessionDetail(matchId).getOrThrow() }
                .onSuccess { detail -> if (expected == generation) state.update { it.copy(detail = detail, loading = false, error = null) } }
                .onFailure { e -> if (expected == generation) { state.update { it.copy(loading = false, error = LocalFirstMessageAdapter.userMessage(e)) }; event.tryEmit(errorEvent(LocalFirstMessageAdapter.toUiError(e))) } }
        }
    }

    fun action() {
        val detail = state.value.detail ?: return
        val action = ClassSessionMapper.buildAction(detail)
        // busy is set synchronously below, so a second tap before the request ends is ignored.
        if (!action.enabled || state.value.busy) return
        val start = state.value.detail?.session?.startTime
        // Makes any refresh still in flight discard its result, so its older detail cannot
        // overwrite the one fetched after the change.
        generation++
        state.update { it.copy(busy = true) }
        viewModelScope.launch {
            runCatching {
                if (action.mineInGroup) {
                    repository.leave(matchId).getOrThrow()
                    tracker.logEvent("swap_left", mapOf("start" to start))
                } else {
                    repository.join(matchId).getOrThrow()
                    tracker.logEvent("swap_joined", mapOf("start" to start))
                }
                // The event is logged only if leave or join succeeded, since getOrThrow throws
                // before the logging.
                repository.sessionDetail(matchId).getOrThrow()
            }
                .onSuccess { fresh -> state.update { it.copy(detail = fresh, busy = false, error = null) } }
                .onFailure { e -> state.update { it.copy(busy = false, error = LocalFirstMessageAdapter.userMessage(e)) }; event.tryEmit(errorEvent(LocalFirstMessageAdapter.toUiError(e))) }
        }
    }
}
