/*
 * Backs a page that shows a coach, class or claim QR code and lets the user share or save it. The
 * type and id navigation arguments decide which repository call load makes. init rejects invalid
 * arguments, shows a cached code when there is one and otherwise loads. Results land in one
 * StateFlow of CoachCodeState, and a SharedFlow carries one-shot events that end the page, for
 * invalid arguments or an already claimed code. The busy, loading and requesting flags keep load,
 * share and save from overlapping.
 */
package com.cyrovia.app.feature.coach

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.coach.ui2.BehaviorTracker
import app.coach.ui2.CoachCodeAlreadyClaimedEvent
import app.coach.ui2.CoachCodeCache
import app.coach.ui2.CoachCodeState
import app.coach.ui2.ErrorMessages
import app.coach.ui2.FeedbackSink
import com.cyrovia.app.data.repository.RemoteRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class CoachCodeViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: RemoteRepository,
    private val share: FeedbackSink,
    private val tracker: BehaviorTracker,
    @ApplicationContext private val context: Context,
) : ViewModel() {
    /**
     * A missing type becomes an empty string, which fails the validity check in init.
     */
    val type = savedStateHandle.get<String>("type").orEmpty()
    val id = savedStateHandle.get<String>("id")
    private val store = CoachCodeCache(context)
    private val state = MutableStateFlow(CoachCodeState())
    val uiState: StateFlow<CoachCodeState> = state.asStateFlow()
    /**
     * The buffer lets tryEmit in load reach a slow collector without suspending. There is no
     * replay, so an event emitted while nothing collects is dropped.
     */
    private val event = MutableSharedFlow<CoachCodeAlreadyClaimedEvent>(extraBufferCapacity = 8)
    val events: SharedFlow<CoachCodeAlreadyClaimedEvent> = event.asSharedFlow()
    /**
     * True while a load coroutine is in flight; it is kept apart from the loading flag in state.
     */
    private var requesting = false

    /**
     * Used by share and save when the loaded code has no shareTitle.
     */
    fun defaultTitle(): String = when (type) {
        "coach" -> "加入我的学员名单"
        "class" -> "加入这门课程"
        else -> "认领学员身份"
    }

    init {
        // coach is valid with any id, while class and claim need a non-blank id. For example, type
        // class with a null id is rejected.
        if (type !in listOf("coach", "class", "claim") || (type != "coach" && id.isNullOrBlank())) {
            state.value = CoachCodeState(loading = false)
            viewModelScope.launch {
                // Waits for the first collector so the not-found event is not dropped before the
                // UI subscribes.
                event.subscriptionCount.first { it > 0 }
                event.emit(CoachCodeAlreadyClaimedEvent("内容不存在或已删除"))
            }
        } else {
            store.getCachedCode(type, id)?.let { cached ->
                state.value = CoachCodeState(code = cached, loading = false)
            } ?: load(force = false)
        }
    }

    private fun load(force: Boolean) {
        // Skips loading while a share or save is running or another load is in flight.
        if (state.value.busy || requesting) return
        requesting = true
        state.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            runCatching {
                // class calls getSeriesCode with force, claim calls claimCode and ignores force,
                // and any other type calls getCoachCode. getOrThrow turns a failed Result into an
                // exception that runCatching catches.
                when (type) { "class" -> repository.getSeriesCode(id.orEmpty(), force); "claim" -> repository.claimCode(id.orEmpty()); else -> repository.getCoachCode(force) }.getOrThrow()
            }.onSuccess { code ->
                store.saveCachedCode(type, id, code)
                state.update { it.copy(code = code, loading = false) }
            }.onFailure { error ->
                state.update {
                    it.copy(
                        loading = false,
                        error = error.message ?: "网络不稳定，请点击重试",
                    )
                }
                // A code already claimed (regenerating a claim code, feedback's ViewModelActionContinuation.regenerateCode) is
                // not served from the cache again, and the page says so and closes.
                if (ErrorMessages.errorCode(error) == "ALREADY_CLAIMED") {
                    store.clearCachedCode(type, id)
                    event.tryEmit(CoachCodeAlreadyClaimedEvent(ErrorMessages.userMessage(error)))
                }
            }
            // Cleared after both the success and the failure branch, so retry and reset can load
            // again.
            requesting = false
        }
    }

    /**
     * retry passes force false and reset passes force true; the claim path ignores the flag.
     */
    fun retry() = load(force = false)

    fun reset() {
        load(force = true)
    }

    fun share() {
        // Does nothing until a code has loaded.
        val code = state.value.code ?: return
        if (state.value.busy || state.value.loading) return
        tracker.logEvent(
            "coach_code_share",
            mapOf("code_type" to type, "channel" to "wechat_session"),
        )
        // busy stays set until the share call finishes; a failure lands in state.error and no
        // event is sent.
        state.update { it.copy(busy = true) }
        viewModelScope.launch {
            runCatching { share.shareWithThumbnail(code.shareTitle ?: defaultTitle(), "", code.qrcodeBase64.orEmpty()).getOrThrow() }
                .onSuccess { state.update { it.copy(busy = false) } }
                .onFailure { error ->
                    state.update { it.copy(busy = false, error = error.message ?: "网络不稳定，请稍后重试") }
                }
        }
    }

    fun save() {
        val code = state.value.code ?: return
        if (state.value.busy || state.value.loading) return
        tracker.logEvent(
            "coach_code_share",
            mapOf("code_type" to type, "channel" to "save_image"),
        )
        // saving is raised only here, so the UI can tell a save apart from a share, which uses
        // busy alone.
        state.update { it.copy(busy = true, saving = true) }
        viewModelScope.launch {
            runCatching { share.save(code.qrcodeBase64.orEmpty(), code.shareTitle ?: defaultTitle()).getOrThrow() }
                .onSuccess {
                    state.update { it.copy(busy = false, saving = false) }
                }
                .onFailure { error ->
                    state.update { it.copy(busy = false, saving = false, error = error.message ?: "网络不稳定，请稍后重试") }
                }
        }
    }
}
