/*
 * Top-level suspend functions that each carry one piece of async work for the coach screens. The
 * load and update functions call a view model's repository and fold the Result into its `_uiState`
 * through `update`, sometimes also emitting events, toasts or a reload. The other functions drive
 * `Animatable` values, collect flows or wait for taps, and run until they finish or their
 * coroutine is cancelled. Each one reaches into view model internals (`_uiState`, `_events`,
 * `repository`) rather than going through view model methods.
 */
package app.feature.coachui

import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.input.pointer.PointerInputScope
import app.coach.ui2.CoachTab
import app.coach.ui2.ShowEvent
import app.coach.ui2.Toast2
import app.coach.ui2.toUiError
import app.feed2.TabSwitchCollector
import app.feedback.FlowMapCollector
import app.ui.compose2.ClosedPhase
import app.ui.compose2.ErrorPhase
import app.ui.compose2.FeedbackOk
import app.ui.compose2.FeedbackSelection
import app.navigation3.SharedEventFlows
import api.response.ApiException
import app.coach.ClassRosterStudent
import app.ui.components.HapticFeedbackEmitter
import app.ui.motion.PopEasing
import app.ui.selection.SelectionState
import com.cyrovia.app.data.repository.toUiEvent
import com.cyrovia.app.feature.coach.CoachSeriesListViewModel
import com.cyrovia.app.feature.coach.CoachSessionViewModel
import com.cyrovia.app.feature.feedback.PlayerFeedbackViewModel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update

/**
 * Suspends until both animations are done, and cancelling the caller cancels both.
 */
suspend fun runPairedAnimation(
    visible: Boolean,
    first: Animatable<Float, AnimationVector1D>,
    second: Animatable<Float, AnimationVector1D>,
) {
    // Both animations run as children of one scope; returns once they finish.
    coroutineScope { launchPairedAnimations(visible, first, second) }
}

suspend fun runSessionLeave(
    viewModel: CoachSessionViewModel,
    member: ClassRosterStudent,
    leaving: Boolean,
) {
    val studentId = member.studentId
    // `pendingLeaveId` is cleared on both success and failure, so the pending state always ends
    // once the call returns.
    viewModel.repository.setSessionLeave(viewModel.matchId, studentId, leaving)
        .onSuccess { leave ->
            val nextStatus = leave.rosterStatus ?: if (leaving) "leave" else "joined"
            // Patches only the matching student in the local roster so the screen updates before
            // the reload below; a null roster stays null.
            viewModel._uiState.update { current ->
                val updatedRoster = current.roster?.copy(
                    students = current.roster.students.map {
                        if (it.studentId == studentId) {
                            it.copy(rosterStatus = nextStatus)
                        } else {
                            it
                        }
                    },
                )
                current.copy(roster = updatedRoster, pendingLeaveId = null)
            }
            viewModel.emit(Toast2(if (leaving) "已代请假" else "已取消请假"))
            // Reloads after the local patch, so the server's full state replaces the patched
            // roster.
            viewModel.load(refreshing = true)
        }
        .onFailure {
            viewModel._uiState.update { current -> current.copy(pendingLeaveId = null) }
            viewModel.failAndMaybeReload(it)
        }
}

suspend fun runSeriesLoad(
    viewModel: CoachSeriesListViewModel,
    tab: CoachTab,
    refreshing: Boolean,
) {
    viewModel.repository.listSeries(tab.name)
        .onSuccess { resp -> viewModel.updateTab(tab) { it.copy(items = resp) } }
        .onFailure { t ->
            val ui = t.toUiError()
            // Read before `updateTab` runs, so it reflects the list that was on screen before this
            // load.
            val hasData = viewModel._uiState.value.stateFor(tab).hasData
            // 刷新失败若已有旧数据：弹 toast、保留旧列表。
            if (ui !is ShowEvent || hasData) {
                viewModel._events.tryEmit(ui.toUiEvent())
            }
            viewModel.updateTab(tab) {
                // With old data present the error is cleared, so the stale list stays visible
                // instead of an error state.
                it.copy(error = if (hasData) null else ui)
            }
        }
    // Placed after both branches, so the refresh indicator is reset whether the load succeeded or
    // failed.
    if (refreshing) viewModel._uiState.update { it.copy(refreshing = false) }
}

suspend fun runPlayerFeedbackLoad(
    viewModel: PlayerFeedbackViewModel,
    matchId: String,
    keepSelections: Boolean,
) {
    viewModel.repository.fetchItem(matchId)
        .onSuccess { form ->
            viewModel._uiState.update { current ->
                val fresh = form.partners.associate { it.userId to FeedbackSelection(it.tags, it.rated) }
                // Selections already made on screen win over the freshly loaded ones.
                val idx = if (keepSelections) {
                    // For example, fresh has A and B and current has only A: A keeps its on-screen
                    // selection and B takes the loaded one. Users missing from the fresh form are
                    // dropped.
                    fresh.mapValues { (userId, selection) -> current.partnerIndex[userId] ?: selection }
                } else {
                    fresh
                }
                // `canSubmit` is checked first, so the server's reason text wins even when the
                // partner list is also empty.
                val phase = when {
                    !form.canSubmit -> ClosedPhase(form.reasonText ?: "现在还不能评价这场球局")
                    form.partners.isEmpty() -> ClosedPhase("这场球局没有其他签到的球友")
                    else -> FeedbackOk
                }
                current.copy(
                    phase = phase,
                    form = form,
                    partnerIndex = idx,
                )
            }
        }
        .onFailure { t ->
            val msg = (t as? ApiException)?.result?.userMessage() ?: "评价页没加载出来，请稍后再试"
            // The API result code alone decides between a closed phase and an error phase. On
            // failure, `form` and `partnerIndex` keep their current values.
            val code = (t as? ApiException)?.result?.code
            viewModel._uiState.update { current ->
                current.copy(
                    phase = if (code in PlayerFeedbackViewModel.CLOSED_CODES) ClosedPhase(msg) else ErrorPhase(msg),
                )
            }
        }
}

suspend fun runFeedbackStream(
    list: ArrayList<*>,
    selection: SelectionState,
    deliver: Boolean,
): Nothing {
    // Declared `Nothing`, so this function never returns normally and ends only by cancellation or
    // an exception.
    SharedEventFlows.events.collect(TabSwitchCollector(list, selection, deliver))
}

suspend fun runRippleTransition(
    scale: MutableState<Boolean>,
    skip: Boolean,
    animatable: Animatable<Float, AnimationVector1D>,
) {
    // `scale` is set true here and never reset, so the pop plays at most once per state object.
    if (scale.value || skip) return
    scale.value = true
    // Overshoots to 1.12 in 120 ms, then springs back to 1 with a damping ratio of 0.6.
    animatable.animateTo(
        1.12f,
        animationSpec = tween(durationMillis = 120, easing = PopEasing),
    )
    animatable.animateTo(
        1f,
        animationSpec = spring(dampingRatio = 0.6f, stiffness = 195f),
    )
}

suspend fun runHapticCollect(
    view: View,
    muted: Boolean,
    source: State<*>,
) {
    // Each distinct new value of `source` is passed to the haptic emitter, and repeats are
    // dropped. Collection runs until cancelled.
    snapshotFlow { source.value }
        .distinctUntilChanged()
        .collect(FlowMapCollector(HapticFeedbackEmitter(view, muted)))
}

suspend fun runChipCollect(
    scope: PointerInputScope,
    state: MutableState<Boolean>,
    muted: Boolean,
) {
    // `muted` is fixed when this call starts. A tap only ever sets `state` to true; nothing here
    // sets it back to false.
    scope.detectTapGestures(onTap = { if (!muted) state.value = true })
}
