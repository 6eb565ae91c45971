/*
 * Drives a debounced student search with cursor paging. start and query reset the whole state and
 * bump a generation counter. load tags each request with the current generation, so results from
 * superseded searches are dropped.
 */
package com.cyrovia.app.feature.coach

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.coach.ui2.StudentSearchState
import com.cyrovia.app.data.repository.RemoteRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class StudentSearchViewModel @Inject constructor(
    private val repository: RemoteRepository,
) : ViewModel() {
    private val state = MutableStateFlow(StudentSearchState())
    val uiState: StateFlow<StudentSearchState> = state.asStateFlow()
    private var generation = 0
    private var job: Job? = null

    fun start() {
        state.value = StudentSearchState()
        generation += 1
        load(append = false)
    }

    fun query(value: String) {
        generation += 1
        // Replacing the state clears the old items and cursor, and loading = true blocks more()
        // during the 200 ms wait.
        state.value = StudentSearchState(query = value, loading = true)
        job?.cancel()
        job = viewModelScope.launch {
            delay(200)
            if (state.value.query == value) load(append = false)
        }
    }

    fun more() {
        if (!state.value.loading && state.value.cursor != null) load(append = true)
    }

    /**
     * Reloads the first page under the current generation, so a later query still discards the
     * result.
     */
    fun retry() = load(append = false)

    fun load(append: Boolean) {
        val requestId = generation
        val snapshot = state.value
        state.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            // The status argument is null, so records are not filtered by status here.
            repository.listRecords(snapshot.query, null, if (append) snapshot.cursor else null).onSuccess { page ->
                // Responses from an older generation are discarded.
                if (requestId != generation) return@launch
                // Appending adds the new page onto the current items. For example, 20 shown items
                // plus a page of 20 give 40 items, along with the new cursor.
                state.update { it.copy(loading = false, error = null, items = if (append) it.items + page.items else page.items, cursor = page.nextCursor) }
            }.onFailure { error ->
                if (requestId != generation) return@launch
                state.update { it.copy(loading = false, error = error.message ?: "加载失败") }
            }
        }
    }
}
