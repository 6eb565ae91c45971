/*
 * Shows the ledger of lesson entries and the balance for the coachId in the saved state, loaded
 * page by page. refresh and more both go through load, which either replaces the entries with the
 * first page or appends the page at the current cursor; the balance is taken from each page that
 * arrives. A generation counter, bumped only by refresh, drops results of loads started before the
 * latest refresh.
 */
package com.cyrovia.app.feature.classes

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import classui.MyLessonLedgerUiState
import com.cyrovia.app.data.repository.ClassActionApi
import com.cyrovia.app.data.repository.errorEvent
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
class MyLessonLedgerViewModel @Inject constructor(
    handle: SavedStateHandle,
    private val repository: ClassActionApi,
) : ViewModel() {
    val coachId: String = handle["coachId"] ?: ""
    private val state = MutableStateFlow(MyLessonLedgerUiState(emptyList(), 0, null, true, false, null))
    val uiState: StateFlow<MyLessonLedgerUiState> = state.asStateFlow()
    private val event = MutableSharedFlow<Any>(extraBufferCapacity = 8)
    val events: SharedFlow<Any> = event.asSharedFlow()
    // Bumped on every reload so that responses of older requests are dropped.
    private var generation = 0

    init { refresh() }

    fun refresh() {
        generation++
        load(append = false)
    }

    fun more() {
        // Allows one fetch at a time, and none once the last page returned a null cursor.
        if (!state.value.loading && !state.value.paging && state.value.cursor != null) load(append = true)
    }

    private fun load(append: Boolean) {
        val cursor = if (append) state.value.cursor else null
        val expected = generation
        // loading marks a full reload and paging an append, so exactly one of them is true while a
        // request runs.
        state.update { it.copy(loading = !append, paging = append, error = null) }
        viewModelScope.launch {
            runCatching { repository.myLedger(coachId, cursor).getOrThrow() }
                .onSuccess { page ->
                    if (expected != generation) return@onSuccess
                    // With 20 entries shown and a 20-item page, an append gives 40 entries while a
                    // refresh gives 20, dropping the old list.
                    state.update { it.copy(entries = if (append) it.entries + page.items else page.items, balance = page.balance, cursor = page.nextCursor, loading = false, paging = false, error = null) }
                }
                .onFailure { e -> if (expected == generation) { state.update { it.copy(loading = false, paging = false, error = LocalFirstMessageAdapter.userMessage(e)) }; event.tryEmit(errorEvent(LocalFirstMessageAdapter.toUiError(e))) } }
        }
    }
}
