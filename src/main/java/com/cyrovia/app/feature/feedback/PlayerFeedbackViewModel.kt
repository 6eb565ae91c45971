/*
 * Runs the post-match feedback panel on one FeedbackUiState: open stores the match id and starts
 * load, which moves phase from LOADING to IDLE with per-partner selections, or to a closed or
 * error phase. The toggle methods edit selections in place. submit sends only partners whose
 * selection differs from the server's, and hands failures to handleSubmitFailure, which closes,
 * reloads or only toasts by error code. Toasts go out on events, and loadJob lets a newer load or
 * dismiss cancel an older one.
 */
package com.cyrovia.app.feature.feedback

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.response.ApiException
import com.cyrovia.app.data.repository.ClassAttendanceTally
import com.cyrovia.app.data.repository.PlayerFeedbackRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import app.ui.compose2.ClosedPhase
import app.ui.compose2.ErrorPhase
import feedbackui.FeedbackEffect
import app.ui.compose2.FeedbackSelection
import app.ui.compose2.FeedbackStatus
import app.ui.compose2.FeedbackUiState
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

/**
 * 约球后评价 ViewModel。
 */
@HiltViewModel
class PlayerFeedbackViewModel @Inject constructor(
    private val repository: PlayerFeedbackRepository
) : ViewModel() {

    /** 评价面板状态，读态走 StateFlow 订阅。 */
    private val _uiState = MutableStateFlow(
        FeedbackUiState(false, FeedbackStatus.LOADING, null, emptyMap(), false)
    )
    /**
     * Starts hidden and in LOADING; retry and submit do nothing until open and a successful load
     * have run.
     */
    val uiState: StateFlow<FeedbackUiState> = _uiState.asStateFlow()

    /** 一次性事件流（失败 Toast 等）。 */
    private val _events = MutableSharedFlow<FeedbackEffect>(replay = 4, extraBufferCapacity = 5)
    /**
     * tryEmit never suspends: if the 4 replay plus 5 extra slots are full with subscribers behind,
     * it returns false and the toast is lost.
     */
    val events: SharedFlow<FeedbackEffect> = _events.asSharedFlow()

    /** 在途加载 Job；dismiss 与新的 [load] 会取消它，不让一次过期完成覆盖掉更新的一次。 */
    private var loadJob: Job? = null

    fun open(matchId: String) {
        // matchId is stored before loading so retry can reload the same match.
        _uiState.update { it.copy(visible = true, matchId = matchId) }
        load(matchId, refresh = false)
    }

    fun retry() {
        // Does nothing until open has set a match id.
        _uiState.value.matchId?.let { load(it, refresh = false) }
    }

    /**
     * 提交失败：关闭类错误码切到关闭态，需刷新的错误码提示后重新加载，其余只提示。
     */
    fun handleSubmitFailure(e: Throwable, matchId: String) {
        // Non-API errors get SUBMIT_FAILED and a null code, which matches neither set and ends in
        // the toast branch; e.g. INVALID_TAG toasts and reloads, FEEDBACK_CLOSED switches to
        // ClosedPhase.
        val apiEx = e as? ApiException
        val msg = apiEx?.result?.userMessage() ?: SUBMIT_FAILED
        val code = apiEx?.result?.errorCode
        when {
            code in CLOSED_CODES ->
                _uiState.update { it.copy(phase = ClosedPhase(msg)) }
            code in REFRESH_CODES -> {
                _events.tryEmit(FeedbackEffect.ToastEffect(msg))
                load(matchId, refresh = true)
            }
            else -> _events.tryEmit(FeedbackEffect.ToastEffect(msg))
        }
    }

    private fun load(matchId: String, refresh: Boolean) {
        // Cancelling first lets only the latest load write its result; phase drops to LOADING at
        // once, so a reload also shows progress.
        loadJob?.cancel()
        _uiState.update { it.copy(phase = FeedbackStatus.LOADING) }
        loadJob = viewModelScope.launch {
            repository.fetchItem(matchId)
                .onSuccess { form ->
                    // 没有其他签到的球友时直接进关闭态
                    if (form.partners.isEmpty()) {
                        _uiState.update { it.copy(phase = ClosedPhase(NO_PARTNERS), form = null, selections = emptyMap(), submitting = false) }
                        return@onSuccess
                    }
                    // The baseline is each partner's saved tags and playAgain, e.g. tags [a] and
                    // playAgain false; submit compares against this same value.
                    val initial = form.partners.associate { p ->
                        p.userId to FeedbackSelection(tags = p.tags, playAgain = p.playAgain)
                    }
                    _uiState.update { it.copy(phase = FeedbackStatus.IDLE, form = form, selections = initial, submitting = false) }
                }
                .onFailure {
                    // The previous form and selections are kept behind ErrorPhase, and submitting
                    // is cleared too.
                    val msg = (it as? ApiException)?.result?.userMessage() ?: LOAD_FAILED
                    _uiState.update { s -> s.copy(phase = ErrorPhase(msg), submitting = false) }
                }
        }
    }

    // ---- 用户输入 ----

    /** 点 / 取消点一个 tag。 */
    fun toggleTag(userId: String, tag: String) {
        // A missing entry starts from a default FeedbackSelection; toggling flips membership: {a}
        // with a gives {}, with b gives {a, b}.
        _uiState.update { s ->
            val cur = s.selections[userId] ?: FeedbackSelection()
            s.copy(selections = s.selections + (userId to cur.copy(
                tags = if (tag in cur.tags) cur.tags - tag else cur.tags + tag
            )))
        }
    }

    /** “下次还约”开关。 */
    fun setPlayAgain(userId: String, playAgain: Boolean) {
        _uiState.update { s ->
            val cur = s.selections[userId] ?: FeedbackSelection()
            s.copy(selections = s.selections + (userId to cur.copy(playAgain = playAgain)))
        }
    }

    /**
     * 提交有改动的评价：逐人只发 id + tags + playAgain；
     * 没有任何改动时只提示，不提交。
     */
    fun submit() {
        val s = _uiState.value
        // Ignored without a loaded form or while a submit runs, which blocks double submits.
        val form = s.form ?: return
        if (s.submitting) return
        val items = form.partners.mapNotNull { p ->
            val sel = s.selections[p.userId] ?: return@mapNotNull null
            // Unchanged partners, or partners with no selection, are left out.
            if (sel == FeedbackSelection(tags = p.tags, playAgain = p.playAgain)) return@mapNotNull null
            // Tags are kept in form.tagOptions order and any tag not in that list is dropped:
            // tagOptions [a, b, c] with selected {c, a, x} sends [a, c].
            ClassAttendanceTally(p.userId, ArrayList(form.tagOptions.map { it.tag }.filter { it in sel.tags }), sel.playAgain)
        }
        if (items.isEmpty()) {
            _events.tryEmit(FeedbackEffect.ToastEffect(NOTHING_CHANGED))
            return
        }
        // submitting is set before the launch, so dismiss and submit see it at once; it is cleared
        // after the request either way, and success triggers no reload.
        _uiState.update { it.copy(submitting = true) }
        viewModelScope.launch {
            repository.updateItems(form.matchId, ArrayList(items))
                .onFailure { handleSubmitFailure(it, form.matchId) }
                .also { _uiState.update { s -> s.copy(submitting = false) } }
        }
    }

    /** Hides the feedback panel unless a submission is in flight. */
    fun dismiss() {
        if (!_uiState.value.submitting) {
            // Cancel any in-flight load before hiding.
            loadJob?.cancel()
            _uiState.update { it.copy(visible = false) }
        }
    }

    fun openDiary() {
        // 目前不做任何处理
    }

    companion object {
        // ---- 兜底文案 ----
        private const val CLOSED_FALLBACK = "现在还不能评价这场球局"
        private const val LOAD_FAILED = "评价页没加载出来，请稍后再试"
        private const val NOTHING_CHANGED = "给球友选个标签，或者打开“下次还约”"
        private const val NO_PARTNERS = "这场球局没有其他签到的球友"
        private const val SUBMIT_FAILED = "提交失败，请稍后再试"

        // ---- 契约 code ----
        val CLOSED_CODES: Set<String> = setOf(
            "FEEDBACK_NOT_OPEN", "FEEDBACK_CLOSED",
            "MATCH_CANCELLED", "NOT_CHECKED_IN", "MATCH_NOT_FOUND",
        )
        /**
         * These codes mark stale form data: toast, then reload; codes in neither set only toast.
         */
        private val REFRESH_CODES: Set<String> = setOf(
            "TARGET_UNAVAILABLE", "TARGET_NOT_CHECKED_IN",
            "INVALID_TAG", "INVALID_TARGET", "DUPLICATE_TARGET",
        )
    }
}
