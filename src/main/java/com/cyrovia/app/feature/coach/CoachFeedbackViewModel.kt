/*
 * Runs a step-by-step feedback flow over the students of one session. load fetches the session
 * roster, picks the target students and turns each into a FeedbackDraft, prefilled from earlier
 * feedback when there is some. The UI edits the draft at the current index through setText and
 * toggleFocus, then either saves it to the repository or skips it. Both paths go through advance,
 * which moves to the next draft or, at the last one, emits a finishing event.
 */
package com.cyrovia.app.feature.coach

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.coach.ClassRosterStudent
import app.coach.ui2.BehaviorTracker
import app.coach.ui2.CoachCodeAlreadyClaimedEvent
import app.coach.ui2.CoachEvent
import app.coach.ui2.CoachFeedbackUiState
import app.coach.ui2.FeedbackDraft
import app.coach.ui2.FocusToggle
import app.coach.ui2.TennisTerms
import app.coach.ui2.Toast as Toast2
import com.cyrovia.app.data.repository.RemoteRepository
import com.cyrovia.app.data.repository.CyroViaRemoteRepository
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
 * 课后点评向导：逐个学员填写点评与练习抓手。
 *
 * 目标学员默认取本次出勤（attendance == "attended"）；路由指定了学员时按路由取。
 */
@HiltViewModel
class CoachFeedbackViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: RemoteRepository,
    private val tracker: BehaviorTracker,
) : ViewModel() {

    val matchId: String = savedStateHandle[ARG_MATCH_ID] ?: ""

    /** 路由指定的目标学员（可选），去空、去重。 */
    private val studentIds: List<String> = savedStateHandle.get<String>(ARG_STUDENTS).orEmpty()
        .split(',').map { it.trim() }.filter { it.isNotEmpty() }.distinct()

    private val _uiState = MutableStateFlow(CoachFeedbackUiState(true, null, null, emptyList(), 0, false, false))
    val uiState: StateFlow<CoachFeedbackUiState> = _uiState.asStateFlow()

    /**
     * tryEmit never suspends, so a toast or finish event is lost if no one is collecting at that
     * moment or the 8-slot buffer is full.
     */
    private val _events = MutableSharedFlow<CoachEvent>(extraBufferCapacity = 8)
    val events: SharedFlow<CoachEvent> = _events.asSharedFlow()

    /**
     * 点评目标学员。路由指定了学员时按其顺序取名册中对应者；
     * 未指定（空）= 本次全体出勤。
     */
    private fun targets(roster: List<ClassRosterStudent>): List<ClassRosterStudent> {
        // The route list has already been trimmed, cleared of blanks and deduplicated, so "a,
        // b,,a" becomes a and b. With no ids, roster order is kept and only students whose
        // attendance is exactly "attended" are drafted.
        if (studentIds.isEmpty()) return roster.filter { it.attendance == "attended" }
        val byId = roster.associateBy { it.studentId }
        // With ids, route order wins over roster order, and any id with no roster match is
        // dropped: ids [c, a] over roster [a, b, c] yield c, then a.
        return studentIds.mapNotNull(byId::get)
    }

    init {
        load()
    }

    private fun load() {
        // A retry rebuilds every draft from the server and resets the index, so unsaved edits are
        // discarded; a failed retry leaves the earlier drafts in place.
        _uiState.update { it.copy(error = null, loading = true) }
        viewModelScope.launch {
            repository.getSessionRoster(matchId).fold(
                onSuccess = { data ->
                    val drafts = targets(data.students).map { draftOf(it) }
                    _uiState.update {
                        it.copy(
                            drafts = drafts,
                            index = 0,
                            loading = false,
                            error = null,
                        )
                    }
                },
                onFailure = { t ->
                    _uiState.update {
                        it.copy(loading = false, error = t.message)
                    }
                },
            )
        }
    }

    /** 由名册学员建点评草稿；已写过点评的学员带出本课既有正文与练习抓手。 */
    private suspend fun draftOf(student: ClassRosterStudent): FeedbackDraft {
        val draft = FeedbackDraft(
            student.studentId,
            student.displayName,
            student.avatar,
            student.claimed,
            "",
            emptyList(),
            student.feedbackWritten,
            false,
        )
        // Students without earlier feedback get a blank draft and no network call. For the rest,
        // one detail request is made per student, one after another. A failed request, or no entry
        // for this match, also leaves the draft blank.
        if (!student.feedbackWritten) return draft
        val detail = (repository as CyroViaRemoteRepository)
            .getDetail(student.studentId).getOrNull() ?: return draft
        // 学员的点评列表里混有别课的记录——按 matchId 取本课那条
        val mine = detail.feedback.firstOrNull { it.matchId == matchId } ?: return draft
        val text = mine.text.orEmpty().take(200)
        // 只保留已知的练习抓手，去重后最多 3 个
        val keys = TennisTerms.focusOptions.mapTo(HashSet()) { it.key }
        return draft.copy(
            text = text,
            focus = mine.focus.filter { it in keys }.distinct().take(3),
        )
    }

    fun retry() = load()

    fun select(index: Int) {
        val size = _uiState.value.drafts.size
        if (size == 0) return
        // Out-of-range indices are clamped, so with 3 drafts an index of 5 becomes 2 and an index
        // of -1 becomes 0.
        _uiState.update { it.copy(index = index.coerceIn(0, size - 1)) }
    }

    fun setText(value: String) = editCurrent { current ->
        current.copy(text = value.take(200))
    }

    /** 练习抓手最多 3 个；已选的再点即取消。 */
    fun toggleFocus(value: String) {
        val state = _uiState.value
        val current = state.drafts.getOrNull(state.index) ?: return
        val focus = current.focus
        // Removal is checked first, so a full selection can still be shortened. With [a, b, c],
        // tapping d is rejected with a toast and nothing changes, while tapping b leaves [a, c].
        val res = when {
            value in focus -> FocusToggle(focus - value, false)
            focus.size >= 3 -> FocusToggle(focus, true)
            else -> FocusToggle(focus + value, false)
        }
        if (res.rejected) {
            emit(Toast2("最多选 3 个"))
            return
        }
        editCurrent { it.copy(focus = res.focus) }
    }

    /**
     * 跳过：不给这一位点评，只在本地推进。
     * 若本轮已有保存，末位再跳过视同完成。
     */
    fun skip() = advance(finishIfDone = false)

    /** 提交当前学员的点评。 */
    fun save() {
        val state = _uiState.value
        val current = state.drafts.getOrNull(state.index) ?: return
        if (!state.canSave()) return
        _uiState.update { it.copy(saving = true) }
        viewModelScope.launch {
            repository.upsertFeedback(
                matchId = matchId,
                studentId = current.studentId,
                text = current.text.trim(),
                focus = current.focus,
            ).fold(
                onSuccess = {
                    tracker.logEvent(EVENT_SUBMIT)
                    _uiState.update { s ->
                        s.copy(
                            drafts = s.drafts.map { d ->
                                if (d.studentId == current.studentId) {
                                    // Only the draft with the submitted studentId is marked, even
                                    // if the user has moved to another draft while the request
                                    // ran.
                                    d.copy(saved = true)
                                } else {
                                    d
                                }
                            },
                            saving = false,
                        )
                    }
                    advance(finishIfDone = true)
                },
                onFailure = { t ->
                    _uiState.update { it.copy(saving = false) }
                    emit(Toast2(t.message ?: "保存失败"))
                },
            )
        }
    }

    // ── 内部 ──

    private fun emit(event: CoachEvent) {
        _events.tryEmit(event)
    }

    /** 保存成功与跳过共用的推进逻辑；末位时发结束信号。 */
    private fun advance(finishIfDone: Boolean) {
        // Reads the index that is current when it runs, so after a save it steps on from wherever
        // the user is now. From index 1 of 3 drafts it moves to 2. At the last index, or when
        // there are no drafts, it emits the finish event instead. That event's message is null
        // only for a skip when no draft in this round was saved.
        val s = _uiState.value
        when {
            s.index < s.drafts.size - 1 -> _uiState.update { it.copy(index = it.index + 1) }
            // 末位：本轮保存过点评时带完成提示，否则不带
            else -> emit(
                CoachCodeAlreadyClaimedEvent(
                    if (finishIfDone || s.drafts.any { it.saved }) "点评已发给学员" else null,
                ),
            )
        }
    }

    private fun editCurrent(transform: (FeedbackDraft) -> FeedbackDraft) =
        _uiState.update { state ->
            val current = state.drafts.getOrNull(state.index) ?: return@update state
            // The current draft is found by studentId, and every draft with that id is
            // transformed. When there is no current draft, the state is returned unchanged.
            state.copy(drafts = state.drafts.map { if (it.studentId == current.studentId) transform(it) else it })
        }

    companion object {
        const val ARG_MATCH_ID = "matchId"
        const val ARG_STUDENTS = "students" // 逗号分隔的 studentId，空 = 全体出勤
        const val EVENT_SUBMIT = "coach_feedback_submit"
    }
}
