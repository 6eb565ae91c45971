/*
 * Loads one student's detail using the id from the saved navigation arguments and runs writes
 * against that record: profile updates, ledger entries, reverts and merges. Reads and writes share
 * a generation counter, so when a write starts, any read still in flight drops its result. Every
 * write that reloads finishes through refresh. A busy flag allows one write at a time, and each
 * successful write emits a short message on events.
 */
package com.cyrovia.app.feature.coach

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.coach.ui2.BehaviorTracker
import app.coach.ui2.CoachDateUtils
import app.coach.ui2.CoachStudentDetailState
import com.cyrovia.app.data.repository.RemoteRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDate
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
class CoachStudentDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    internal val repository: RemoteRepository,
    private val tracker: BehaviorTracker,
) : ViewModel() {
    val studentId = savedStateHandle.get<String>("studentId").orEmpty()
    private val state = MutableStateFlow(
        CoachStudentDetailState(detail = null, loading = true, busy = false, error = null, writeError = null)
    )
    val uiState: StateFlow<CoachStudentDetailState> = state.asStateFlow()
    private val event = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val events: SharedFlow<String> = event.asSharedFlow()
    private var generation = 0

    init {
        refresh()
    }

    fun refresh() {
        val requestId = ++generation
        // The full loading flag is set only while no detail has been shown yet, so later refreshes
        // keep the current detail on screen.
        state.update { it.copy(loading = it.detail == null, error = null) }
        viewModelScope.launch {
            val detail = repository.getDetail(studentId)
            // A newer refresh or write has started meanwhile.
            if (requestId != generation) return@launch
            detail
                .onSuccess { result ->
                    state.update { it.copy(detail = result, loading = false, busy = false, error = null) }
                }
                .onFailure { error ->
                    state.update { it.copy(loading = false, busy = false, error = error.message ?: "加载失败") }
                }
        }
    }

    fun update(alias: String? = null, bookingPolicyId: String? = null, payModel: String? = null, status: String? = null, onSuccess: () -> Unit) {
        // Status takes priority over payModel when both are given, so update(status = "archived",
        // payModel = "package") picks the archived message.
        val message = when {
            status == "archived" -> "已归档"
            status == "active" -> "已恢复"
            payModel != null -> "已改为${if (payModel == "package") "扣课时" else "按次结"}"
            else -> "已保存"
        }
        write(message, onSuccess) {
            repository.updateRecord(studentId, alias, bookingPolicyId, payModel, status).map { }
        }
    }

    fun ledger(kind: String, amount: Int, note: String, date: LocalDate?, onSuccess: () -> Unit) {
        // The entry is checked against today's date before any request is sent. A returned error
        // becomes writeError and no write starts, so busy is left untouched.
        val adjustmentError = CoachDateUtils.validateAdjustment(kind, amount, note, date, LocalDate.now())
        if (adjustmentError != null) {
            state.update { it.copy(writeError = adjustmentError.message) }
            return
        }
        write("已记一笔", onSuccess) {
            repository.addLedgerEntry(studentId, kind, amount, note, date?.toString()).map { }
        }
    }

    fun revert(entryId: String, onSuccess: () -> Unit) = write("已撤销", onSuccess) {
        repository.revertLedger(entryId).map { }
    }

    /**
     * The caller's callback runs inside the action with targetId once the merge succeeds, so write
     * gets an empty callback. The detail is not reloaded, and busy is cleared directly instead.
     */
    fun merge(targetId: String, onSuccess: (String) -> Unit) = write("已合并", {}, reload = false) {
        repository.mergeRecords(studentId, targetId).map { onSuccess(targetId) }
    }

    private fun write(message: String, onSuccess: () -> Unit, reload: Boolean = true, action: suspend () -> Result<Unit>) {
        // A second write that arrives while one is running is dropped without any message.
        if (state.value.busy) return
        // Bumping the generation makes a refresh already in flight discard its result, so that
        // refresh cannot clear busy or replace the detail while this write runs.
        generation += 1
        state.update { it.copy(busy = true, writeError = null) }
        viewModelScope.launch {
            action().onSuccess {
                onSuccess()
                event.tryEmit(message)
                // With reload, busy stays true until the refresh's own result arrives and clears
                // it, whether that refresh succeeds or fails.
                if (reload) refresh() else state.update { it.copy(busy = false, writeError = null) }
            }.onFailure { error ->
                state.update { it.copy(busy = false, writeError = error.message ?: "操作失败，请重试") }
            }
        }
    }
}
