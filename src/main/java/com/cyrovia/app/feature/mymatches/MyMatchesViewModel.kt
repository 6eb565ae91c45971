/*
 * Holds the screen state for the user's own matches as two independently paged sections, one of
 * matches they created and one they joined, plus the tab choice, a clock value and a reconfirm
 * flow. Every change goes through the single _uiState flow via update, and one-off text messages
 * go out through the messages shared flow. Page fetching is handed to LoadMyMatchesPage and
 * reconfirm submission to SubmitReconfirmCoroutine. Both receive this view model, so they can
 * reach the internal repository, state and message flows. Both sections start loading as soon as
 * the instance is created.
 */
package com.cyrovia.app.feature.mymatches

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.feature.coachui.LoadMyMatchesPage
import app.feature.coroutines.SubmitReconfirmCoroutine
import app.mymatches.MyMatchFlags
import app.mymatches.MyMatchSectionState
import app.mymatches.MyMatchesTab
import app.mymatches.MyMatchesUiState
import com.cyrovia.app.data.repository.RepositoryMarkerFour
import com.cyrovia.app.model.MyMatchListType
import com.cyrovia.app.model.MyMatchSummary
import com.cyrovia.app.model.ReconfirmAnswer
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

@HiltViewModel
class MyMatchesViewModel @Inject constructor(
    internal val matchRepository: RepositoryMarkerFour,
) : ViewModel() {

    val flags = MyMatchFlags()

    /**
     * The starting state shows the INITIATED tab with two empty sections and zero counts, and
     * takes nowMs at construction time.
     */
    internal val _uiState = MutableStateFlow(
        MyMatchesUiState(
            selectedTab = MyMatchesTab.INITIATED,
            initiatedList = MyMatchSectionState(),
            joinedList = MyMatchSectionState(),
            myCreatedCount = 0,
            myJoinedCount = 0,
            favoriteCourt = null,
            isRefreshing = false,
            nowMs = System.currentTimeMillis(),
        ),
    )
    val uiState: StateFlow<MyMatchesUiState> = _uiState.asStateFlow()

    /**
     * With no replay, a message is delivered only to collectors already subscribed. The four spare
     * slots let an emitter queue messages for a slow collector without suspending.
     */
    internal val _messages = MutableSharedFlow<String>(
        extraBufferCapacity = 4,
    )
    val messages: SharedFlow<String> = _messages.asSharedFlow()

    init {
        // Passing reset = true skips the guard in loadMatches, so both sections request page 1.
        loadMatches(MyMatchListType.CREATED, reset = true)
        loadMatches(MyMatchListType.JOINED, reset = true)
    }

    /**
     * Splits a combined list by the isCreator flag. ALL hands back the same list unfiltered.
     */
    fun filterFor(list: List<MyMatchSummary>, type: MyMatchListType): List<MyMatchSummary> =
        when (type) {
            MyMatchListType.JOINED -> list.filter { !it.isCreator }
            MyMatchListType.CREATED -> list.filter { it.isCreator }
            MyMatchListType.ALL -> list
        }

    fun onTabSelected(tab: MyMatchesTab) {
        _uiState.update { it.copy(selectedTab = tab) }
    }

    /**
     * Only the clock value changes, so anything derived from nowMs is recomputed on the next
     * collection.
     */
    fun tick() {
        _uiState.update { it.copy(nowMs = System.currentTimeMillis()) }
    }

    /**
     * Pull-to-refresh: reloads both lists from the first page and clears
     * isRefreshing once both loads have finished.
     */
    fun refresh() {
        _uiState.update { it.copy(isRefreshing = true, nowMs = System.currentTimeMillis()) }
        // Both reloads share this counter, and isRefreshing clears when onFetched has run twice.
        // It relies on each load invoking the callback exactly once.
        var pendingLoads = 2
        val onFetched: () -> Unit = {
            pendingLoads--
            if (pendingLoads == 0) {
                _uiState.update { it.copy(isRefreshing = false) }
            }
        }
        loadMatches(MyMatchListType.CREATED, reset = true, onFetched = onFetched)
        loadMatches(MyMatchListType.JOINED, reset = true, onFetched = onFetched)
    }

    fun retry(tab: MyMatchesTab) {
        loadMatches(tab.listType, reset = true)
    }

    fun loadMore(tab: MyMatchesTab) {
        val section = _uiState.value.stateFor(tab.listType)
        // Paging is blocked while the section has an error, so a failed section needs retry, which
        // resets it to page 1, before it can page further.
        if (!section.isLoadingMore && !section.isInitialLoading && !section.endReached && section.error == null) {
            loadMatches(tab.listType, loadMore = true)
        }
    }

    private fun loadMatches(
        type: MyMatchListType,
        reset: Boolean = false,
        loadMore: Boolean = false,
        onFetched: (() -> Unit)? = null,
    ) {
        // A plain call with neither flag set skips the fetch if the section already has matches or
        // is still doing its first load.
        val currentState = _uiState.value.stateFor(type)
        // Already loaded or still loading: nothing to fetch unless forced.
        if (!loadMore && !reset && (currentState.matches.isNotEmpty() || currentState.isInitialLoading)) {
            // The callback still runs on this early exit, so a caller counting completions is not
            // left waiting.
            onFetched?.invoke()
            return
        }
        // The page number comes from the snapshot read above. For example, if page 2 is loaded,
        // loadMore requests 3, and a reset requests 1.
        val targetPage = if (loadMore) currentState.page + 1 else 1
        _uiState.update { state ->
            val section = state.stateFor(type)
            state.withState(
                type,
                if (loadMore) {
                    section.copy(isLoadingMore = true)
                } else {
                    // A reset of a section that already has matches leaves them in place and does
                    // not mark an initial load, so the old list stays visible during the reload.
                    // Any previous error is cleared.
                    section.copy(isInitialLoading = section.matches.isEmpty(), error = null)
                },
            )
        }

        viewModelScope.launch {
            LoadMyMatchesPage(this@MyMatchesViewModel, type, targetPage, onFetched, loadMore).invoke(this)
        }
    }

    /**
     * The message texts are internal, so code elsewhere in the module can use them.
     */
    internal companion object {
        const val ACTION_FAILED = "操作失败，请稍后再试"
        const val LOAD_FAILED = "网络不太稳定，请稍后重试"
        const val REFRESH_FAILED = "刷新失败，请稍后再试"
    }

    // ── Reconfirm sheet ───────────────────────────

    fun reconfirmYes(matchId: String) {
        answer(matchId, ReconfirmAnswer.Confirmed)
    }

    /**
     * NO-case step 1 press: just open confirmation dialog, do not send requests. Real
     * participation elimination is triggered by [confirmDecline].
     */
    fun requestDecline(matchId: String) {
        // Only records which match the decline dialog is for, and sends nothing.
        _uiState.update { it.copy(pendingDeclineConfirmMatchId = matchId) }
    }

    fun confirmDecline() {
        // Does nothing if no decline dialog is pending.
        val matchId = _uiState.value.pendingDeclineConfirmMatchId ?: return
        answer(matchId, ReconfirmAnswer.Declined)
    }

    fun dismissDecline() {
        // While an answer is being submitted, the pending decline stays set, so the dialog cannot
        // be dismissed mid-request.
        if (_uiState.value.reconfirmingMatchId == null) {
            _uiState.update { it.copy(pendingDeclineConfirmMatchId = null) }
        }
    }

    private fun answer(
        matchId: String,
        answer: ReconfirmAnswer,
    ) {
        // Once reconfirmingMatchId is set, further answers for any match are ignored until
        // something clears it.
        if (_uiState.value.reconfirmingMatchId != null) return // one answer at a time
        // The payload is looked up only in the joined section, and is null when the match is not
        // listed there.
        val payload = _uiState.value.joinedList.matches.firstOrNull { it.matchId == matchId }
        _uiState.update { it.copy(reconfirmingMatchId = matchId) }
        viewModelScope.launch {
            SubmitReconfirmCoroutine(this@MyMatchesViewModel, matchId, answer, payload).invoke(this)
        }
    }
}
