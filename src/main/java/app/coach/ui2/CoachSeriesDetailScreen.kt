/*
 * Shows one class series from CoachSeriesDetailViewModel: a status line, the next lesson and the
 * roster. It also carries a bottom-sheet menu, two confirm dialogs and a multi-select student
 * picker, each shown by a uiState field: showMenu, showEndConfirm, removeTarget and picker. The
 * screen only forwards taps to view model methods, and their results come back as new state.
 * Spinners and disabled buttons follow state.busy, a PendingAction that tells which write is
 * running. An ended series hides 编辑 and the menu button, drops 加学员 and disables the roster rows.
 */
package app.coach.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.LifecycleResumeEffect
import app.coach.CoachStudentBrief
import app.navigation3.NavActions
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.common.CoachSection
import app.ui.components.ButtonVariant
import app.ui.components.ClassFormatter
import app.ui.components.ConfirmDialog
import app.ui.components.LoadingSpinner
import app.ui.components.MoreButton
import app.ui.components.TmBottomSheet
import app.ui.components.TmButton
import app.ui.components.TmOptionRow
import app.ui.components.TmTextButton
import app.ui.components.TmTopBar
import app.ui.support.MiscHelpers
import coachui.PendingAction
import com.cyrovia.app.feature.coach.CoachSeriesDetailViewModel

/**
 * A series' detail (the first commit's ScreenHelpers.CoachSeriesDetailScreen, opened from ScreenLambda kind 26, is
 * missing): its state and time, the next lesson, the roster with 移出名单 and 加学员, and the menu's 暂停 / 恢复 / 结束课程.
 * 编辑 opens the series form; the next lesson opens its session. Toasts go to [onMessage].
 */
@Composable
fun CoachSeriesDetailScreen(
    navActions: NavActions,
    onEdit: (String) -> Unit,
    onOpenSession: (String) -> Unit,
    onMessage: (String) -> Unit,
    viewModel: CoachSeriesDetailViewModel,
) {
    val state by viewModel.uiState.collectAsState()
    val colors = LocalAppColors.current
    // Only Toast events reach onMessage. Any other event from the flow is ignored here.
    LaunchedEffect(viewModel) { viewModel.events.collect { event -> if (event is Toast) onMessage(event.message) } }
    // Coming back (from the series form or a session) reloads it quietly.
    LifecycleResumeEffect(viewModel) {
        // Unlike the series list, this refreshes on every resume, including the first.
        viewModel.refreshSilently()
        onPauseOrDispose {}
    }
    val series = state.detail?.series
    // Until a series is loaded, the status counts as active, so the menu and roster read as for a
    // running series.
    val status = series?.status ?: CoachSeriesDetailViewModel.STATUS_ACTIVE
    val ended = status == CoachSeriesDetailViewModel.STATUS_ENDED
    @Suppress("UNCHECKED_CAST")
    val roster = state.detail?.roster.orEmpty() as List<CoachStudentBrief>
    Column(Modifier.fillMaxSize().background(colors.background)) {
        TmTopBar(series?.title ?: "课程", navActions) {
            if (series != null && !ended) {
                TmTextButton("编辑", { onEdit(viewModel.seriesId) })
                MoreButton(viewModel::openMenu)
            }
        }
        when {
            // The spinner shows only before the first detail arrives. A later reload keeps the
            // loaded content on screen.
            state.loading && state.detail == null -> LoadingSpinner(Modifier.padding(AppSpacing.lg))
            state.detail == null -> Column(Modifier.padding(AppSpacing.lg)) {
                Text(state.error ?: "加载失败", color = colors.textSecondary)
                TmButton("重试", viewModel::retry, variant = ButtonVariant.Text)
            }
            else -> Column(
                Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(AppSpacing.md),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.md),
            ) {
                // Any status other than paused or ended reads 进行中.
                val statusLabel = when (status) { CoachSeriesDetailViewModel.STATUS_PAUSED -> "已暂停"; CoachSeriesDetailViewModel.STATUS_ENDED -> "已结束"; else -> "进行中" }
                // Null parts are left out before joining with " · ". For example, an active series
                // with startHm "19:00" and no venue or district parts reads 进行中 · 19:00.
                Text(listOfNotNull(statusLabel, ClassFormatter.joinNonBlank(series?.venueName, series?.district), series?.startHm).joinToString(" · "), color = colors.textSecondary)
                CoachSection("下一节") {
                    // Only the first upcoming session is shown. The list element is cast to
                    // ClassSessionBrief?.
                    val next = state.detail?.upcoming?.firstOrNull() as app.coach.ClassSessionBrief?
                    if (next != null && !ended) {
                        TmOptionRow(next.title ?: "一节课", { onOpenSession(next.matchId) }, value = ClassFormatter.formatClassTimeInDefaultZone(next.startTime))
                    } else {
                        // An ended series shows its ended note even if an upcoming session is
                        // still listed.
                        Text(if (ended) "课程已结束，不再排新课" else "下一节还没生成，开课前 7 天会自动排好", color = colors.textSecondary)
                    }
                }
                // When ended, the section has no trailing button, so no students can be added.
                CoachSection("学员名单", trailing = if (ended) null else { { TmTextButton("加学员", viewModel::openPicker) } }) {
                    if (roster.isEmpty()) Text("名单里还没有学员", color = colors.textSecondary)
                    // Each row's tap calls requestRemove with that student. The remove confirm
                    // below shows while state.removeTarget is non-null, and rows are disabled once
                    // the series has ended.
                    roster.forEach { student ->
                        TmOptionRow(student.displayName, { viewModel.requestRemove(student) }, value = if (ended) null else "移出名单", showChevron = false, enabled = !ended)
                    }
                }
            }
        }
    }
    // The menu offers 恢复 only for a paused series and 暂停 otherwise. All its buttons are disabled
    // while any write is pending.
    TmBottomSheet(state.showMenu, viewModel::closeMenu, title = "课程") {
        val busy = state.busy != null
        if (status == CoachSeriesDetailViewModel.STATUS_PAUSED) {
            TmButton("恢复", viewModel::resume, Modifier.fillMaxWidth(), enabled = !busy)
        } else {
            TmButton("暂停", viewModel::pause, Modifier.fillMaxWidth(), enabled = !busy)
        }
        TmButton("结束课程", viewModel::requestEnd, Modifier.fillMaxWidth(), enabled = !busy)
    }
    // The spinner runs only while the pending write is PendingAction.Status.
    ConfirmDialog(
        visible = state.showEndConfirm, title = "结束课程", confirmText = "结束课程",
        onConfirm = viewModel::confirmEnd, onDismiss = viewModel::dismissEnd,
        message = "以后不再排新课，还没上的课会取消", destructive = true, loading = state.busy == PendingAction.Status,
    )
    // Visible while removeTarget is set; confirming or dismissing goes back to the view model.
    ConfirmDialog(
        visible = state.removeTarget != null, title = "移出名单", confirmText = "移出",
        onConfirm = viewModel::confirmRemove, onDismiss = viewModel::dismissRemove,
        message = state.removeTarget?.let { "把 ${it.displayName} 移出这门课的名单" }, destructive = true,
        loading = state.busy == PendingAction.RosterRemove,
    )
    // Shown while state.picker is non-null, and excludes students already on the roster. Both
    // picking and toggling call togglePick, and confirmPicker adds the selection.
    state.picker?.let { picker ->
        MiscHelpers.StudentPickerSheet(
            "加学员", roster.map { it.studentId }.toSet(), activeOnly = true, multiSelect = true, selectedIds = picker.selected,
            onPick = { viewModel.togglePick(it.studentId) }, onToggle = { viewModel.togglePick(it.studentId) },
            onConfirm = viewModel::confirmPicker, onDismiss = viewModel::closePicker, busy = state.busy == PendingAction.RosterAdd,
            onResultsChanged = viewModel::pickerCandidates,
        )
    }
}
