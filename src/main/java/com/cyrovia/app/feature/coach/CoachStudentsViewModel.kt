/*
 * Backs a paged, searchable, filterable student list, plus adding students and exporting one month
 * of data. Search text is debounced. Every new query, filter or refresh bumps a generation counter
 * that load captures, so pages requested under older criteria are dropped when they return. Paging
 * appends to the current items using the cursor from the last page, while a fresh load replaces
 * the items. add and export share one busy flag and report results through callbacks and short
 * messages on events.
 */
package com.cyrovia.app.feature.coach

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.coach.ui2.CoachStudentsState
import app.coach.ui2.StudentFilter
import app.coach.toCsv
import com.cyrovia.app.data.repository.RemoteRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class CoachStudentsViewModel @Inject constructor(
    private val repository: RemoteRepository,
) : ViewModel() {
    private val state = MutableStateFlow(
        CoachStudentsState(emptyList(), null, "", StudentFilter.all, null, true, false, null, false, emptyList(), null)
    )
    val uiState: StateFlow<CoachStudentsState> = state.asStateFlow()
    private val event = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val events: SharedFlow<String> = event.asSharedFlow()
    private var search: Job? = null
    private var generation = 0

    init {
        refresh()
    }

    fun query(value: String) {
        generation += 1
        // Clearing the cursor and setting loading at the same time blocks more() until the
        // debounced search has loaded its first page.
        state.update { it.copy(query = value, cursor = null, loading = true, paging = false) }
        search?.cancel()
        search = viewModelScope.launch {
            // Waits 200 ms. A newer call cancels this job, and the query check skips the refresh
            // if the text has changed anyway.
            delay(200)
            if (state.value.query == value) refresh()
        }
    }

    fun filter(value: StudentFilter) {
        search?.cancel()
        state.update { it.copy(filter = value) }
        refresh()
    }

    /**
     * Keeps only the series with isFixedPlan from the active bucket. On failure, fixedSeries is
     * left as it was.
     */
    fun loadFixedSeries(): Job = viewModelScope.launch {
        repository.listSeries("active").onSuccess { page ->
            state.update { it.copy(fixedSeries = page.filter { series -> series.isFixedPlan }) }
        }
    }

    fun refresh() {
        generation += 1
        load(append = false)
    }

    fun more() {
        // Pages only when nothing is loading and the last page returned a cursor, so a null cursor
        // stops paging.
        if (!state.value.loading && !state.value.paging && state.value.cursor != null) load(append = true)
    }

    private fun load(append: Boolean) {
        // The snapshot fixes the query, filter and cursor at call time. requestId reuses the
        // current generation, so any later refresh, query or filter causes an append to be
        // discarded.
        val snapshot = state.value
        val requestId = generation
        // An append sets paging instead of loading, so the existing list stays visible while the
        // next page loads.
        state.update { it.copy(loading = !append, paging = append, error = null) }
        viewModelScope.launch {
            repository.listRecords(
                search = snapshot.query,
                status = snapshot.filter.apiValue,
                cursor = if (append) snapshot.cursor else null,
            )
                .onSuccess { page ->
                    // Responses from an older generation are discarded.
                    if (requestId != generation) return@launch
                    state.update {
                        it.copy(
                            loading = false,
                            paging = false,
                            error = null,
                            items = if (append) it.items + page.items else page.items,
                            cursor = page.nextCursor,
                            writeError = null,
                        )
                    }
                }
                .onFailure { error ->
                    if (requestId != generation) return@launch
                    state.update {
                        it.copy(
                            loading = false,
                            paging = false,
                            error = if (!append || it.items.isEmpty()) error.message ?: "加载失败" else null,
                        )
                    }
                }
        }
    }

    fun add(name: String, billing: String, seriesIds: List<String>, onSuccess: (String) -> Unit) {
        // Blank names are rejected before any request is sent.
        if (state.value.busy || name.isBlank()) return
        state.update { it.copy(busy = true, writeError = null) }
        viewModelScope.launch {
            repository.addEntry(name, billing, seriesIds).map { it.studentId }.onSuccess { studentId ->
                onSuccess(studentId)
                event.tryEmit("已添加${name}")
                state.update { it.copy(busy = false, writeError = null) }
                // Reloads the list from the first page after the student is added.
                refresh()
            }.onFailure { error ->
                state.update { it.copy(busy = false, writeError = error.message ?: "添加失败，请重试") }
            }
        }
    }

    fun export(month: String, onSuccess: (String) -> Unit) {
        if (state.value.busy) return
        state.update { it.copy(busy = true) }
        viewModelScope.launch {
            // The returned string goes to the callback; events get a short confirmation.
            repository.exportData(month).map { it.toCsv() }.onSuccess { bytes ->
                state.update { it.copy(busy = false, writeError = null) }
                onSuccess(bytes)
                event.tryEmit("已导出${month}")
            }.onFailure { error ->
                state.update { it.copy(busy = false, writeError = error.message ?: "生成失败，请重试") }
            }
        }
    }
}
