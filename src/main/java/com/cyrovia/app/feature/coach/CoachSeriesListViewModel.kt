/*
 * Keeps one list state per coach tab inside a single UI state flow and loads each tab's series
 * from the repository on demand, starting with the active tab. Each tab has at most one load job
 * at a time, because starting another load for the same tab cancels the previous one. Manual
 * refreshes are counted, so the shared refreshing flag stays on until all of them finish. A failed
 * manual refresh also emits a one-off message on events.
 */
package com.cyrovia.app.feature.coach

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.coach.ui2.CoachSeriesListUiState
import app.coach.ui2.CoachTab
import app.coach.ui2.SeriesTabState
import com.cyrovia.app.data.repository.RemoteRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class CoachSeriesListViewModel @Inject constructor(
    private val repository: RemoteRepository,
) : ViewModel() {
    /**
     * Every CoachTab entry gets an empty SeriesTabState up front, so the tabs map holds a key for
     * each tab before anything loads.
     */
    private val _uiState = MutableStateFlow(
        CoachSeriesListUiState(
            tab = CoachTab.Active,
            tabs = CoachTab.entries.associateWith { SeriesTabState() },
            refreshing = false,
        )
    )
    val uiState: StateFlow<CoachSeriesListUiState> = _uiState.asStateFlow()
    /**
     * The extra buffer lets tryEmit return without suspending while up to 8 messages wait for slow
     * collectors.
     */
    private val _events = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val events: SharedFlow<String> = _events.asSharedFlow()
    private val loadJobs = mutableMapOf<CoachTab, Job>()
    /**
     * Counts the manual loads still running across all tabs.
     */
    private var manualLoads = 0

    init {
        load(CoachTab.Active)
    }

    private fun load(
        tab: CoachTab,
        manual: Boolean = false,
        force: Boolean = false,
    ) {
        updateTab(tab) { it.copy(loading = true, error = null) }
        if (manual) {
            manualLoads++
            _uiState.update { it.copy(refreshing = true) }
        }
        // Cancelling the old job still runs its finally block, so a replaced manual load still
        // lowers the count.
        loadJobs[tab]?.cancel()
        loadJobs[tab] = viewModelScope.launch {
            try {
                repository.listSeries(tab.bucket)
                    .onSuccess { page ->
                        updateTab(tab) {
                            it.copy(
                                loading = false,
                                loaded = true,
                                error = null,
                                items = page,
                            )
                        }
                    }
                    .onFailure { error ->
                        updateTab(tab) { it.copy(loading = false, error = error.message ?: "团课加载失败") }
                        if (manual) _events.tryEmit("团课刷新失败")
                    }
            } finally {
                // This runs after success, failure or cancellation; the indicator stays until every
                // pending manual load has ended. For other loads it does nothing visible.
                if (manual) {
                    manualLoads--
                    _uiState.update { it.copy(refreshing = manualLoads > 0) }
                }
            }
        }
    }

    fun selectTab(tab: CoachTab) {
        _uiState.update { it.copy(tab = tab) }
        val state = _uiState.value.stateFor(tab)
        // A tab that is already loading or has loaded once is left as it is, so only the first
        // visit to a tab triggers a fetch.
        if (!state.loading && !state.loaded) load(tab)
    }

    fun refresh() = load(_uiState.value.tab, manual = true)

    // Reloads every tab that has already been loaded once, without the refreshing indicator.
    fun refreshSilently() {
        CoachTab.entries
            .filter { _uiState.value.stateFor(it).loaded }
            .forEach { load(it, force = true) }
    }

    fun retry() = load(_uiState.value.tab)

    /**
     * Applies transform to the tab's current state and writes the result into a new tabs map
     * inside one atomic update.
     */
    fun updateTab(tab: CoachTab, transform: (SeriesTabState) -> SeriesTabState) {
        _uiState.update { state ->
            state.copy(tabs = state.tabs + (tab to transform(state.stateFor(tab))))
        }
    }
}
