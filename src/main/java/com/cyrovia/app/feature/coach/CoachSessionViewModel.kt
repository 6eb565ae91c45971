/*
 * Runs a coach's view of one class session: it loads the session roster into a single UI state
 * flow and changes that state through intent methods for the menu, cancelling, editing time or
 * venue, removing students, sharing, leave and attendance. Most server writes follow one pattern.
 * They check `busy`, set a `PendingAction`, launch the repository call, close the dialog and
 * reload silently on success, report failure through `failAndMaybeReload`, and then clear `busy`.
 * The edit draft and the attendance sheet live inside the UI state and change only through
 * `editUpdate` and `editAttendance`. Those helpers do nothing once their drawer is closed, so late
 * coroutine results are dropped. Toasts, errors and feedback navigation go out as one-shot events.
 */
package com.cyrovia.app.feature.coach

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ui.components.AttendanceStatus
import app.coach.AttendanceMark
import app.coach.ClassRosterStudent
import app.coach.ClassSessionBrief
import app.coach.CoachStudentBrief
import app.coach.ui2.AttendanceRow
import app.coach.ui2.AttendanceSheetState
import app.coach.ui2.BehaviorTracker
import app.coach.ui2.CoachEvent
import app.coach.ui2.CoachSessionUiState
import app.coach.ui2.StudentPickerState
import app.coach.ui2.ErrorMessages
import app.coach.ui2.FeedbackSink
import coachui.PendingAction
import app.coach.ui2.RosterStatuses
import app.coach.ui2.ScreenTarget
import app.coach.ui2.SessionUpdateDraft
import com.cyrovia.app.data.repository.errorEvent
import com.cyrovia.app.data.repository.ClassSessionUpdateInput
import com.cyrovia.app.data.repository.CoachClassRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.Duration
import java.time.ZoneId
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
import app.feature.match.VenueSuggestion

/**
 * 约课详情 + 管签到（老师端）。
 *
 * UI 状态单向数据流：View 只持有 [uiState]、只调下面的意图方法改状态；导航走一次性 [events]。
 */
@HiltViewModel
class CoachSessionViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: CoachClassRepository,
    private val share: FeedbackSink,
    private val places: ScreenTarget,
    private val tracker: BehaviorTracker,
) : ViewModel() {

    /** 位置反查的协程，单飞：新一次选点取消上一次。 */
    private var resolveJob: Job? = null

    /** 路由参数 = 本次约课 id。 */
    val matchId: String = savedStateHandle.get<String>(ARG_MATCH_ID) ?: ""

    /**
     * Both `openUpdate` and `buildUpdateTime` use this zone, so a time split into hour and minute
     * rebuilds the same instant when nothing was edited.
     */
    private val zone: ZoneId = ZoneId.systemDefault()

    /**
     * Starts with `loading = true`, so the full-screen loader shows before the first load in
     * `init` has finished.
     */
    private val _uiState = MutableStateFlow(
        CoachSessionUiState(
            loading = true,
            error = null,
            roster = null,
            nowMillis = System.currentTimeMillis(),
            leaveBusy = null,
            busy = null,
            showMenu = false,
            showCancel = false,
            cancelReason = "",
            update = null,
            showUpdateMap = false,
            showRemovePicker = false,
            removeTarget = null,
            attendance = null,
        )
    )
    val uiState: StateFlow<CoachSessionUiState> = _uiState.asStateFlow()

    /**
     * Events emitted while no collector is subscribed are not buffered and are lost. With a
     * subscriber, up to 8 can wait before `tryEmit` starts failing.
     */
    private val _events = MutableSharedFlow<CoachEvent>(extraBufferCapacity = 8)
    val events: SharedFlow<CoachEvent> = _events.asSharedFlow()

    /**
     * The first load is non-silent, although the initial state already shows loading.
     */
    init {
        load()
    }

    private fun emit(event: CoachEvent) {
        // `tryEmit` never suspends, so the intent methods can call it from any context. A `false`
        // result, meaning the buffer is full, is ignored.
        _events.tryEmit(event)
    }

    /** 撞到约课已开课 / 已取消的错误码时静默重拉一次，把状态对齐到线上。 */
    private fun failAndMaybeReload(t: Throwable) {
        // The error is always shown. The reload happens only for the codes in `RELOAD_CODES`,
        // which refreshes the stale session state behind the message.
        emit(errorEvent(ErrorMessages.toUiError(t)))
        if (ErrorMessages.errorCode(t) in RELOAD_CODES) load(silent = true)
    }

    /**
     * @param silent 是否静默重载。首次进入走 false（展示全屏 loading）；后台刷新走 true。
     */
    private fun load(silent: Boolean = false) {
        // A silent load keeps the current content and flags visible. Any failed load, silent or
        // not, still writes `error`.
        if (!silent) _uiState.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            // `nowMillis` is refreshed together with the roster, so time checks on the state use
            // the moment of the last successful fetch.
            repository.getSessionRoster(matchId)
                .onSuccess { res ->
                    _uiState.update {
                        it.copy(
                            loading = false,
                            error = null,
                            roster = res,
                            nowMillis = System.currentTimeMillis(),
                        )
                    }
                }
                .onFailure { err ->
                    _uiState.update { it.copy(loading = false, error = ErrorMessages.toUiError(err).message) }
                }
        }
    }

    /**
     * Retry is a non-silent load, so the loader replaces the error view again.
     */
    fun retry() = load()

    fun openMenu() = _uiState.update { it.copy(showMenu = true) }

    /** 关闭面板（不丢约课）。 */
    fun closeMenu() = _uiState.update { it.copy(showMenu = false) }

    // ── 取消约课 二次确认 ──

    /** 在面板里点「取消约课」：进二次确认。 */
    fun requestCancel() = _uiState.update {
        // The reason is reset each time the confirmation opens, so a reason typed for an earlier
        // abandoned cancel does not carry over.
        it.copy(showMenu = false, showCancel = true, cancelReason = "")
    }

    fun dismissCancel() = _uiState.update { it.copy(showCancel = false) }

    /**
     * `take` counts UTF-16 chars. A 50-char paste keeps the first 40.
     */
    fun setCancelReason(value: String) =
        _uiState.update { it.copy(cancelReason = value.take(CANCEL_REASON_MAX)) }

    /** 确认取消：有进行中的操作时忽略。 */
    fun confirmCancel() {
        // `busy` is one shared lock for cancel, update, remove and share, so only one of these
        // writes runs at a time.
        if (_uiState.value.busy != null) return
        _uiState.update { it.copy(busy = PendingAction.Cancel) }
        viewModelScope.launch {
            // The reason is read from the state when the coroutine starts and is trimmed, so a
            // blank reason is sent as an empty string.
            repository.cancelSession(matchId, _uiState.value.cancelReason.trim())
                .onSuccess {
                    // The dialog closes only on success. After a failure it stays open with the
                    // reason intact.
                    _uiState.update { it.copy(showCancel = false) }
                    load(silent = true)
                }
                .onFailure { err -> failAndMaybeReload(err) }
            // This runs after either branch. The reload from `onSuccess` is only launched, not
            // awaited, so `busy` can clear before fresh data arrives.
            _uiState.update { it.copy(busy = null) }
        }
    }

    // ── 编辑约课 ──

    /** 打开编辑抽屉，预填当前约课。 */
    fun openUpdate() {
        // Without a loaded session or a parseable start time, the drawer does not open.
        val s = _uiState.value.session() ?: return
        val start = ErrorMessages.parseInstant(s.startTime)?.atZone(zone) ?: return
        val end = ErrorMessages.parseInstant(s.endTime)?.atZone(zone)
        // For example, 19:00 to 20:30 gives 90. A missing end also gives 90, and a 5-hour session
        // opens clamped to 240.
        val dur = if (end != null) Duration.between(start, end).toMinutes().toInt() else 90
        _uiState.update {
            it.copy(
                showMenu = false,
                update = SessionUpdateDraft(
                    hour = start.hour, minute = start.minute,
                    durationMin = dur.coerceIn(30, 240),
                    venueName = s.venueName ?: "",
                    district = s.district, locationRegion = s.locationRegion,
                    latitude = s.latitude, longitude = s.longitude,
                ),
            )
        }
    }

    /** 点地点行 → 抽屉起地图选点。 */
    fun openUpdateMap() = _uiState.update { it.copy(showUpdateMap = true) }

    fun closeUpdateMap() = _uiState.update { it.copy(showUpdateMap = false) }

    /** 确认新地点：草稿取坐标 + 占位名，然后异步反查真实地点名。 */
    fun onUpdateMapConfirmed(lat: Double, lng: Double, placeholder: String) {
        // The placeholder goes in at once, so the draft can be confirmed before the reverse lookup
        // returns.
        editUpdate { it.copy(latitude = lat, longitude = lng, venueName = placeholder) }
        _uiState.update { it.copy(showUpdateMap = false) }
        // Only one lookup runs at a time. Cancelling the older one stops a slow earlier result
        // from overwriting the newer pick.
        resolveJob?.cancel()
        resolveJob = viewModelScope.launch {
            // A null name leaves the placeholder. The equality check means a name the user typed
            // in the meantime wins over the lookup result.
            val name = places.reversePoiName(lat, lng)
            // 反查到名字且用户没改过占位名时才替换。
            if (name != null) editUpdate { if (it.venueName == placeholder) it.copy(venueName = name) else it }
        }
    }

    /**
     * `resolveJob` is left running. Its later `editUpdate` is a no-op because `update` is now
     * null.
     */
    fun closeUpdate() = _uiState.update { it.copy(update = null, showUpdateMap = false) }

    fun setUpdateTime(h: Int, m: Int) = editUpdate { it.copy(hour = h, minute = m) }

    /**
     * Values are not range-checked here. Only `buildUpdateTime` rejects a duration that runs past
     * midnight.
     */
    fun setUpdateDuration(m: Int) = editUpdate { it.copy(durationMin = m) }

    fun setUpdateVenueName(value: String) = editUpdate { it.copy(venueName = value) }

    /** 编辑落库：只有地点相关内容变了才带地点字段；日期不能改。 */
    fun confirmUpdate() {
        val s = _uiState.value
        val draft = s.update ?: return
        val session = s.session() ?: return
        if (s.busy != null) return
        // Null covers both an unparseable start and an end that crosses into the next day, and
        // both show the same toast. The time check runs before the venue check.
        val body = buildUpdateTime(draft, session) ?: run {
            emit(CoachEvent.Toast("只能在当天内调整；要换日子请取消这节课"))
            return
        }
        if (draft.venueName.isBlank()) {
            emit(CoachEvent.Toast("请填写球场"))
            return
        }
        _uiState.update { it.copy(busy = PendingAction.Update) }
        viewModelScope.launch {
            repository.updateSession(matchId, body)
                .onSuccess {
                    _uiState.update { it.copy(update = null) }
                    load(silent = true)
                }
                .onFailure { err -> failAndMaybeReload(err) }
            _uiState.update { it.copy(busy = null) }
        }
    }

    /**
     * 草稿 → 更新请求：场馆名或坐标变了才带地点字段，否则只带时间。跨天返回 null。
     */
    private fun buildUpdateTime(d: SessionUpdateDraft, s: ClassSessionBrief): ClassSessionUpdateInput? {
        // The date always comes from the session's current start, so edits can move only the time
        // of day.
        val date = ErrorMessages.parseInstant(s.startTime)?.atZone(zone)?.toLocalDate() ?: return null
        val start = date.atTime(d.hour, d.minute).atZone(zone)
        val end = start.plusMinutes(d.durationMin.toLong())
        // Example: 22:30 plus 120 minutes ends at 00:30 the next day and gives null. 22:00 plus
        // 120 minutes ends exactly at 00:00 and is rejected too.
        if (end.toLocalDate() != date) return null // 跨天
        // Names are compared after trimming and coordinates exactly. District and region are not
        // compared, but they are sent whenever the name or coordinates differ.
        val contentChanged = d.venueName.trim() != (s.venueName ?: "").trim() ||
            d.latitude != s.latitude || d.longitude != s.longitude
        // `Instant.toString()` gives ISO-8601 in UTC, whatever the device zone is.
        return ClassSessionUpdateInput(
            startTime = start.toInstant().toString(),
            endTime = end.toInstant().toString(),
            venueName = if (contentChanged) d.venueName.trim() else null,
            district = if (contentChanged) d.district else null,
            locationRegion = if (contentChanged) d.locationRegion else null,
            latitude = if (contentChanged) d.latitude else null,
            longitude = if (contentChanged) d.longitude else null,
        )
    }

    /**
     * Returns whatever `places` resolves, and suspends in the caller's coroutine.
     */
    suspend fun locate(): Pair<Double, Double>? = places.resolveCurrentLocation()

    suspend fun searchVenues(s: String, d: Double, d1: Double): List<VenueSuggestion> =
        places.searchVenues(s, d, d1)

    /** 更新编辑草稿；没有草稿时不动。 */
    private fun editUpdate(change: (SessionUpdateDraft) -> SessionUpdateDraft) {
        // Keeps the state unchanged when no draft is open.
        _uiState.update { s -> s.update?.let { s.copy(update = change(it)) } ?: s }
    }

    // ── 移除学员 ──

    fun openRemovePicker() = _uiState.update { it.copy(showMenu = false, showRemovePicker = true) }

    /** 关闭移除名单抽屉。 */
    fun closeRemovePicker() = _uiState.update { it.copy(showRemovePicker = false) }

    /** 点选要移除的学员 → 进二次确认。 */
    fun pickRemove(studentId: String) {
        val roster = _uiState.value.roster ?: return
        // An id that is not in the current roster, for example after a reload removed the student,
        // leaves the picker open.
        val m = roster.students.firstOrNull { it.studentId == studentId } ?: return
        _uiState.update { it.copy(showRemovePicker = false, removeTarget = m) }
    }

    /** 取消移除二次确认。 */
    fun dismissRemove() = _uiState.update { it.copy(removeTarget = null) }

    /** 确认移除。 */
    fun confirmRemove() {
        val target = _uiState.value.removeTarget
        // A second tap while a removal or another write is running is ignored.
        if (target == null || _uiState.value.busy != null) return
        _uiState.update { it.copy(busy = PendingAction.Remove) }
        viewModelScope.launch {
            repository.removeSessionStudent(matchId, target.studentId)
                .onSuccess {
                    _uiState.update { it.copy(removeTarget = null) }
                    load(silent = true)
                }
                .onFailure { err -> failAndMaybeReload(err) }
            _uiState.update { it.copy(busy = null) }
        }
    }

    /** 后台刷新：已有约课数据时才静默重拉。 */
    fun refreshSilently() {
        // Before the first successful load, refreshing does nothing, so a failed first load stays
        // on its error view until `retry`.
        if (_uiState.value.roster != null) load(silent = true)
    }

    // ── 分享 ──

    fun shareToWeChat() {
        // Sharing takes the shared `busy` lock but does not reload. Only failures produce an
        // event.
        val session = _uiState.value.session()
        if (session == null || _uiState.value.busy != null) return
        _uiState.update { it.copy(busy = PendingAction.Share) }
        viewModelScope.launch {
            share.shareToWeChat(session)
                .onFailure { err -> emit(errorEvent(ErrorMessages.toUiError(err))) }
            _uiState.update { it.copy(busy = null) }
        }
    }

    // ── 请假 ──

    /** 切换学员请假状态；同一时间只处理一个。 */
    fun toggleLeave(student: ClassRosterStudent) {
        val value = _uiState.value
        // `leaveBusy` is a lock separate from `busy`, so a leave toggle can overlap a cancel or
        // update. A tap that fails the checks is ignored without feedback.
        if (value.leaveBusy == null && value.isUpcoming() && value.isClosed()) {
            // A student currently on leave is switched back (`false`). Any other status requests
            // leave (`true`).
            val leave = student.rosterStatus != "leave"
            _uiState.update { it.copy(leaveBusy = student.studentId) }
            viewModelScope.launch {
                repository.setSessionLeave(matchId, student.studentId, leave)
                    .onSuccess { load(silent = true) }
                    .onFailure { err -> failAndMaybeReload(err) }
                _uiState.update { it.copy(leaveBusy = null) }
            }
        }
    }

    // ── 管签到 ──

    /** 打开签到表：已签过的、无状态的、或状态仍有效的学员进表。 */
    fun openAttendance() {
        val value = _uiState.value
        val roster = value.roster ?: return
        // A row's status comes from its stored attendance code when that matches an
        // `AttendanceStatus` entry. Otherwise it is `Leave` for roster status "leave" and
        // `Attended` for anything else.
        _uiState.update { s ->
            val rows = roster.students
                .filter { it.attendance != null || it.rosterStatus == null || it.rosterStatus in RosterStatuses.activeStatuses }
                .map { st ->
                    val status = AttendanceStatus.entries.firstOrNull { it.code == st.attendance }
                        ?: if (st.rosterStatus == "leave") AttendanceStatus.Leave else AttendanceStatus.Attended
                    AttendanceRow(
                        st.studentId, st.displayName, st.avatar, st.claimed, st.balance, st.billing,
                        st.selfCheckedIn, status, st.attendance,
                    )
                }
            // Computed from `value`, captured before `update`, as is the roster.
            val confirmed = value.session()?.confirmState == "confirmed"
            s.copy(attendance = AttendanceSheetState(rows, confirmed, false, null, null))
        }
    }

    /** 关闭签到表；已有提交结果时静默重拉。 */
    fun closeAttendance() {
        // A result means the submit succeeded, so the roster is reloaded to show the server's
        // marks.
        val hadResult = _uiState.value.attendance?.result != null
        _uiState.update { it.copy(attendance = null) }
        if (hadResult) load(silent = true)
    }

    /**
     * Overwrites every row, including rows preset to `Leave`.
     */
    fun allPresent() = editAttendance { sheet ->
        sheet.copy(rows = sheet.rows.map { it.copy(status = AttendanceStatus.Attended) })
    }

    fun setAttendance(studentId: String, status: AttendanceStatus) = editAttendance { sheet ->
        sheet.copy(rows = sheet.rows.map { if (it.studentId == studentId) it.copy(status = status) else it })
    }

    fun openAddStudent() {
        // The picker opens in its default state before the fetch returns. If the fetch fails, it
        // stays in that state.
        editAttendance { it.copy(adding = StudentPickerState()) }
        viewModelScope.launch {
            repository.listRecords("", null, null)
                .onSuccess { pickerCandidates(it.items) }
                .onFailure { err -> emit(errorEvent(ErrorMessages.toUiError(err))) }
        }
    }

    fun closeAddStudent() = editAttendance { it.copy(adding = null) }

    /** 补加学员的候选名单。 */
    fun pickerCandidates(students: List<CoachStudentBrief>) = editAttendance { it.copy(adding = it.adding?.copy(loading = false, students = students)) }

    /**
     * Fails silently when the attendance sheet is closed.
     */
    fun addStudent(studentId: String) = editAttendance { it.addStudent(studentId) }

    /** 提交签到：只提交改过的行；没有改动直接关表。 */
    fun submitAttendance() {
        val sheet = _uiState.value.attendance
        // This blocks a double submit and a resubmit after a result has been recorded.
        if (sheet != null && !sheet.submitting && sheet.result == null) {
            // A row is sent if it was added or its code differs from its stored code. A row with
            // no stored attendance therefore counts as changed whenever its preset status has a
            // non-null code.
            val marks = sheet.rows
                .filter { it.added || it.status.code != it.original }
                .map { AttendanceMark(it.studentId, it.status.code) }
            // With nothing to send, the sheet closes without a request or a reload.
            if (marks.isEmpty()) {
                _uiState.update { it.copy(attendance = null) }
            } else {
                editAttendance { it.copy(submitting = true) }
                viewModelScope.launch {
                    repository.confirmAttendance(matchId, marks)
                        .onSuccess { result ->
                            tracker.logEvent(EVENT_CONFIRM)
                            // The sheet stays open showing the result, which also blocks further
                            // submits.
                            editAttendance { it.copy(submitting = false, result = it.resultOf(result)) }
                        }
                        .onFailure { err ->
                            editAttendance { it.copy(submitting = false) }
                            failAndMaybeReload(err)
                        }
                }
            }
        }
    }

    /** 更新签到表；签到表未打开时不动。 */
    private fun editAttendance(change: (AttendanceSheetState) -> AttendanceSheetState) {
        // Keeps the state unchanged when the sheet is closed.
        _uiState.update { s -> s.attendance?.let { s.copy(attendance = change(it)) } ?: s }
    }

    // ── 课后反馈 ──

    fun writeFeedback() {
        val ids = _uiState.value.attendedStudentIds()
        // No event is emitted when no student attended.
        if (ids.isNotEmpty()) emit(CoachEvent.OpenFeedback(matchId, ids))
    }

    fun writeFeedbackFromResult() {
        // The ids are read before `closeAttendance` clears the sheet. Because a result exists,
        // closing also triggers a silent reload.
        val ids = _uiState.value.attendance?.result?.attendedIds ?: emptyList()
        closeAttendance()
        if (ids.isNotEmpty()) emit(CoachEvent.OpenFeedback(matchId, ids))
    }

    /**
     * `RELOAD_CODES` lists the server error codes meaning the session has already started or been
     * cancelled. `failAndMaybeReload` resyncs on these.
     */
    companion object {
        const val ARG_MATCH_ID = "matchId"
        /**
         * Enforced by `setCancelReason`.
         */
        const val CANCEL_REASON_MAX = 40
        const val EVENT_CONFIRM = "class_attendance_confirm"

        /** 出现这些错误码时静默重拉。 */
        private val RELOAD_CODES = setOf("SESSION_STARTED", "SESSION_CANCELLED")
    }
}
