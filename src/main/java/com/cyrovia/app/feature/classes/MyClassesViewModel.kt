/*
 * Backs the user's classes screen: upcoming, past and feedback lists, each paged by its own
 * cursor, plus an optional coach filter and lesson accounts. refresh replaces the first pages,
 * more appends one list's next page, and leave quits a class and then reloads. A generation
 * counter drops results of requests started before the latest refresh. Errors set a message in the
 * state and also go out as one-off events.
 */
package com.cyrovia.app.feature.classes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cyrovia.coroutines.MyClassesState
import com.cyrovia.app.data.repository.ClassActionApi
import com.cyrovia.app.data.repository.errorEvent
import app.coach.ui2.BehaviorTracker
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
import app.coach.MyClassItem
import javax.inject.Inject

@HiltViewModel
class MyClassesViewModel @Inject constructor(
    private val repository: ClassActionApi,
    private val tracker: BehaviorTracker,
) : ViewModel() {
    private val state = MutableStateFlow(
        MyClassesState(emptyList(), emptyList(), null, null, emptyList(), null, null, emptyList(), true, emptySet(), null, null)
    )
    val uiState: StateFlow<MyClassesState> = state.asStateFlow()
    private val event = MutableSharedFlow<Any>(extraBufferCapacity = 8)
    val events: SharedFlow<Any> = event.asSharedFlow()
    // Bumped on every reload so that responses of older requests are dropped.
    private var generation = 0
    /**
     * Limits the view event to one per ViewModel instance, however often the screen reports being
     * shown.
     */
    private var viewTracked = false

    init { refresh() }

    fun filter(coachId: String?) {
        // Feedback and its cursor are emptied before the reload, so no feedback from the previous
        // filter stays visible; the other lists are replaced only when the reload succeeds.
        state.update { it.copy(feedback = emptyList(), feedbackCursor = null, coachFilter = coachId) }
        refresh()
    }

    fun onShown(from: String) {
        if (viewTracked) return
        viewTracked = true
        // Any source outside the three known values is logged as other; for example "deeplink"
        // becomes "other".
        tracker.logEvent("my_classes_view", mapOf("from" to if (from !in listOf("me_tab", "push", "other")) "other" else from))
    }

    fun refresh() {
        val expected = ++generation
        // Clearing paging lets more fetch again; a page fetch still pending carries the old
        // generation, so its result is discarded.
        state.update { it.copy(loading = true, paging = emptySet()) }
        viewModelScope.launch {
            runCatching { repository.myClasses(null, null, null, state.value.coachFilter) }
                .onSuccess { page -> if (expected == generation) state.update { it.copy(upcoming = page.upcoming, upcomingCursor = page.upcomingCursor, past = page.history.past, pastCursor = page.history.nextCursor, feedback = page.feedback.items, feedbackCursor = page.feedback.nextCursor, loading = false, error = null) } }
                .onFailure { e -> if (expected == generation) { state.update { it.copy(loading = false) }; fail(e) } }
            // The lessons tab's accounts, one per coach; a failure leaves the tab as it was.
            repository.myLessons().onSuccess { accounts -> if (expected == generation) state.update { it.copy(lessons = accounts) } }
        }
    }

    fun more(kind: String) {
        val current = state.value
        // A null cursor means that list has no further page, so nothing is fetched; any kind other
        // than upcoming or past is treated as feedback.
        val cursor = when (kind) { "upcoming" -> current.upcomingCursor; "past" -> current.pastCursor; else -> current.feedbackCursor } ?: return
        // Membership in paging blocks a second fetch of the same list, while the other lists can
        // still page in parallel.
        if (current.loading || kind in current.paging) return
        // Not bumped here, so paging one list leaves other lists' fetches valid, but a refresh
        // started meanwhile makes this page be discarded.
        val expected = generation
        state.update { it.copy(paging = it.paging + kind) }
        viewModelScope.launch {
            runCatching {
                when (kind) {
                    "upcoming" -> repository.myClasses(cursor, null, null, current.coachFilter)
                    "past" -> repository.myClasses(null, cursor, null, current.coachFilter)
                    else -> repository.myClasses(null, null, cursor, current.coachFilter)
                }
            }.onSuccess { page -> if (expected == generation) state.update {
                when (kind) {
                    "upcoming" -> it.copy(upcoming = it.upcoming + page.upcoming, upcomingCursor = page.upcomingCursor, paging = it.paging - kind)
                    "past" -> it.copy(past = it.past + page.history.past, pastCursor = page.history.nextCursor, paging = it.paging - kind)
                    else -> it.copy(feedback = it.feedback + page.feedback.items, feedbackCursor = page.feedback.nextCursor, paging = it.paging - kind)
                }
            } }
                .onFailure { e -> if (expected == generation) { state.update { it.copy(paging = it.paging - kind) }; event.tryEmit(errorEvent(LocalFirstMessageAdapter.toUiError(e))) } }
        }
    }

    fun leave(item: MyClassItem) {
        // busy holds the matchId being quit, so only one leave runs at a time.
        if (state.value.busy != null) return
        state.update { it.copy(busy = item.matchId) }
        viewModelScope.launch {
            runCatching { repository.quit(item.matchId).getOrThrow() }
                .onSuccess { state.update { it.copy(busy = null) }; refresh() }
                .onFailure { e -> fail(e); state.update { it.copy(busy = null) } }
        }
    }

    private fun fail(throwable: Throwable) {
        state.update { it.copy(error = LocalFirstMessageAdapter.userMessage(throwable)) }
        event.tryEmit(errorEvent(LocalFirstMessageAdapter.toUiError(throwable)))
    }
}
