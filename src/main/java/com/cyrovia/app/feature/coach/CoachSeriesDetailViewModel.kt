/*
 * Backs the screen for one class series. load fetches the series detail. The status, removal and
 * add-student actions each call the repository, then reload silently so the screen shows the
 * server's state. These three actions share the busy field, and none of them starts while another
 * is pending. Removal runs through removeTarget, which requestRemove sets and a successful removal
 * clears. Adding runs through the picker state: openPicker creates it, togglePick edits it against
 * the seats left, and confirmPicker submits it. Toasts go out on a separate event flow.
 */
package com.cyrovia.app.feature.coach

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.coach.CoachStudentBrief
import app.coach.ui2.CoachEvent
import app.coach.ui2.CoachSeriesDetailUiState
import coachui.PendingAction
import app.coach.ui2.StudentPickerState
import app.coach.ui2.Toast as Toast2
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

/**
 * 班详情：班级信息、状态切换（暂停/恢复/结束）与学员增删。
 */
@HiltViewModel
class CoachSeriesDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    internal val repository: RemoteRepository,
) : ViewModel() {

    val seriesId: String = savedStateHandle[ARG_SERIES_ID] ?: ""

    internal val _uiState = MutableStateFlow(CoachSeriesDetailUiState(true, null, null, null, false, false, null, null))
    val uiState: StateFlow<CoachSeriesDetailUiState> = _uiState.asStateFlow()

    private val _events = MutableSharedFlow<CoachEvent>(extraBufferCapacity = 8)
    val events: SharedFlow<CoachEvent> = _events.asSharedFlow()

    init {
        load()
    }

    fun load(silent: Boolean = false) {
        // A silent load leaves the loading flag and any shown error alone, so the current detail
        // stays on screen while it refreshes. A failed silent load still records its error.
        if (!silent) _uiState.update { it.copy(error = null, loading = true) }
        viewModelScope.launch {
            repository.getSeriesDetail(seriesId).fold(
                onSuccess = { d ->
                    _uiState.update {
                        it.copy(
                            detail = d, loading = false, error = null,
                        )
                    }
                },
                onFailure = { t ->
                    _uiState.update {
                        it.copy(
                            loading = false, error = t.message,
                        )
                    }
                },
            )
        }
    }

    internal fun emit(event: CoachEvent) {
        _events.tryEmit(event)
    }

    fun retry() = load()

    fun openMenu() = _uiState.update { it.copy(showMenu = true) }
    fun closeMenu() = _uiState.update { it.copy(showMenu = false) }

    /**
     * Closes the menu and opens the end confirmation; only confirmEnd sends the request.
     */
    fun requestEnd() = _uiState.update { it.copy(showMenu = false, showEndConfirm = true) }
    fun dismissEnd() = _uiState.update { it.copy(showEndConfirm = false) }

    fun pause() = setStatus(
        status = "paused",
        toast = "已暂停，不再排新课",
    )

    fun resume() = setStatus(
        status = "active",
        toast = "已恢复，会接着排课",
    )

    fun confirmEnd() = setStatus(
        status = "ended",
        toast = "课程已结束",
        resolveFull = true,
    )

    /** 已有进行中的操作时不再发起。 */
    private fun setStatus(
        status: String,
        toast: String,
        resolveFull: Boolean? = null,
    ) {
        // busy is shared with confirmRemove and confirmPicker, so only one of the three requests
        // runs at a time. It is cleared on success and on failure, before the silent reload.
        if (_uiState.value.busy != null) return
        _uiState.update { it.copy(showMenu = false, busy = PendingAction.Status) }
        viewModelScope.launch {
            // applyToFuture is true only when ending the series through confirmEnd; pause and
            // resume send null.
            repository.setSeriesStatus(
                seriesId = seriesId,
                status = status,
                applyToFuture = resolveFull,
            ).fold(
                onSuccess = {
                    _uiState.update { it.copy(busy = null) }
                    emit(Toast2(toast))
                    load(silent = true) // 后端回算的状态以服务端为准
                },
                onFailure = { t ->
                    _uiState.update { it.copy(busy = null) }
                    emit(Toast2(t.message ?: "操作失败"))
                },
            )
        }
    }

    // ── 拖人 ──

    fun requestRemove(student: CoachStudentBrief) =
        _uiState.update { it.copy(removeTarget = student) }

    fun dismissRemove() = _uiState.update { it.copy(removeTarget = null) }

    fun confirmRemove() {
        // Needs a target chosen through requestRemove. On failure the target stays set, so the
        // same removal can be confirmed again.
        val target = _uiState.value.removeTarget ?: return
        if (_uiState.value.busy != null) return
        _uiState.update { it.copy(busy = PendingAction.RosterRemove) }
        viewModelScope.launch {
            repository.removeRoster(seriesId, target.studentId).fold(
                onSuccess = {
                    _uiState.update { it.copy(removeTarget = null, busy = null) }
                    emit(Toast2("${target.displayName} 已从班里移除"))
                    load(silent = true) // 拿回服务端回算后的状态与名册
                },
                onFailure = { t ->
                    _uiState.update { it.copy(busy = null) }
                    emit(Toast2(t.message ?: "移除失败"))
                },
            )
        }
    }

    // ── 加人 ──

    /** 打开选人面板并拉取候选学员。 */
    fun openPicker() {
        // Each opening starts from a fresh picker, dropping earlier selections and candidates. The
        // fetch sends an empty query and asks for up to PICKER_LIMIT records. If the picker is
        // closed before the result arrives, both the candidates and any error are ignored.
        _uiState.update { it.copy(picker = StudentPickerState()) }
        viewModelScope.launch {
            repository.listRecords("", null, null, pageSize = PICKER_LIMIT).fold(
                onSuccess = { students ->
                    pickerCandidates(students.items)
                },
                onFailure = { t ->
                    _uiState.update { it.copy(picker = it.picker?.copy(error = t.message)) }
                },
            )
        }
    }

    fun closePicker() = _uiState.update { it.copy(picker = null) }

    fun togglePick(studentId: String) = _uiState.update { state ->
        val p = state.picker ?: return@update state
        val detail = state.detail
        // 名额按本班剩余座位算；班级未给座位数时按 19 计
        val seats = detail?.series?.studentSeats ?: 19
        val inClass = detail?.roster?.size ?: 0
        // Seats left is the series seat count, or 19 when it is missing, minus the roster size,
        // floored at zero. With 19 seats and 17 enrolled, 2 seats are left, so a third pick is
        // refused with a toast, while deselecting always goes through.
        val left = (seats - inClass).coerceAtLeast(0)
        if (studentId in p.selected || p.selected.size < left) {
            state.copy(picker = p.copy(selected = if (studentId in p.selected) p.selected - studentId else p.selected + studentId))
        } else {
            emit(Toast2("最多再选 $left 位"))
            state
        }
    }

    fun confirmPicker() {
        val picker = _uiState.value.picker ?: return
        // Nothing is sent when the selection is empty or another action is busy. The picker stays
        // open unless the add succeeds.
        if (picker.selected.isEmpty() || _uiState.value.busy != null) return
        _uiState.update { it.copy(busy = PendingAction.RosterAdd) }
        viewModelScope.launch {
            repository.addRoster(seriesId, picker.selected.toList()).fold(
                onSuccess = { result ->
                    _uiState.update { state ->
                        state.copy(picker = null, busy = null)
                    }
                    val msg = when {
                        // limitReached takes precedence over skipped. With 3 added, 1 skipped and
                        // no limit reached, the toast reports 3 added and 1 time conflict; once
                        // the limit is reached, the skipped count is not shown.
                        result.limitReached -> "已加入 ${result.added.size} 人，名额已满"
                        result.skipped.isEmpty() -> "已加入 ${result.added.size} 人"
                        else -> "已加入 ${result.added.size} 人，${result.skipped.size} 人时段冲突"
                    }
                    emit(Toast2(msg))
                    load(silent = true)
                },
                onFailure = { t ->
                    _uiState.update { it.copy(busy = null) }
                    emit(Toast2(t.message ?: "加入失败"))
                },
            )
        }
    }

    /**
     * Does nothing until a first load has produced detail, so a screen that has never loaded
     * successfully is not reloaded silently.
     */
    fun refreshSilently() = if (_uiState.value.detail != null) load(silent = true) else Unit

    /** 把新拉到的候选并入选人面板，按 studentId 去重。 */
    fun pickerCandidates(students: List<CoachStudentBrief>) =
        _uiState.update { state ->
            val p = state.picker ?: return@update state
            // distinctBy keeps the first occurrence, so candidates already in the list keep their
            // place and a repeated id in the new batch is discarded.
            state.copy(picker = p.copy(students = (p.students + students).distinctBy { it.studentId }))
        }

    companion object {
        const val ARG_SERIES_ID = "seriesId"
        /**
         * Page size for the single candidate fetch in openPicker.
         */
        const val PICKER_LIMIT = 20
        /**
         * These status strings equal the literals that pause, resume and confirmEnd send.
         */
        const val STATUS_ACTIVE = "active"
        const val STATUS_PAUSED = "paused"
        const val STATUS_ENDED = "ended"
    }
}
