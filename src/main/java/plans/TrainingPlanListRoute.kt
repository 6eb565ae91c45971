/*
 * Shows the plans from TrainingPlanListViewModel in a pull-to-refresh list, with an empty state,
 * one card per plan and a load-more button while more pages exist. Each card's 补打卡 button sets
 * editing, which opens a dialog of day chips seeded from that plan's completed days. Saving sends
 * the chosen days back through updateProgress. editing and the dialog's selection are local state;
 * the view model owns the plans, refreshing, paging and the update in flight.
 */
package plans

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import app.format.LocalTmTypography
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.EmptyState
import app.ui.components.PrimaryButton
import app.ui.components.TmCard
import app.ui.components.TmChip
import checkin.parseIntSet
import com.cyrovia.app.feature.trainingplan.TrainingPlanListViewModel
import com.cyrovia.app.model.TrainingPlan
import components.AppTopBar
import components.PullRefreshBox

/**
 * The user's plans (route training_plan_list, NavigationAction 23), newest first: each with its length and the
 * days done; a plan opens its detail, the list refreshes by pulling and pages on. 补打卡 picks the days done.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TrainingPlanListRoute(
    onBack: () -> Unit,
    onOpen: (String) -> Unit,
    viewModel: TrainingPlanListViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsState()
    val colors = LocalAppColors.current
    val typography = LocalTmTypography.current
    // Holds the plan whose dialog is open; null hides the dialog. It lives outside the list, so it
    // is kept while the card scrolls away.
    var editing by remember { mutableStateOf<TrainingPlan?>(null) }
    Column(Modifier.fillMaxSize()) {
        AppTopBar("全部训练计划", onBack = onBack)
        PullRefreshBox(state.isRefreshing, viewModel::refresh, Modifier.weight(1f)) {
            // The empty state shows only when no plan is held and no refresh is running, so
            // refreshing an empty list shows the refresh indicator instead of the message;
            // state.error becomes its message.
            if (state.items.isEmpty() && !state.isRefreshing) {
                EmptyState("还没有训练计划", Modifier.fillMaxSize(), message = state.error, actionLabel = "刷新", onAction = viewModel::refresh)
            } else {
                LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(AppSpacing.screenPadding),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.contentGap),
                ) {
                    // Keying by plan id keeps each card tied to its plan across refreshes and page
                    // loads.
                    items(state.items, key = { it.id }) { plan ->
                        val total = plan.weeks * plan.daysPerWeek
                        TmCard(Modifier.fillMaxWidth(), onClick = { onOpen(plan.id) }) {
                            Text(plan.title.ifBlank { "训练计划" }, color = colors.textPrimary, style = typography.bodyStrong)
                            Text("${plan.weeks} 周 · 每周 ${plan.daysPerWeek} 天 · 每次 ${plan.sessionMinutes} 分钟", color = colors.textSecondary, style = typography.callout)
                            // The done count is the size of the set that parseIntSet makes from
                            // completedDays, out of weeks times daysPerWeek; for example, 4 weeks
                            // at 3 days gives 12.
                            Text("已完成 ${parseIntSet(plan.completedDays).size}/$total 天", color = colors.textSecondary, style = typography.callout)
                            // The button is disabled only for the plan whose update is in flight.
                            PrimaryButton("补打卡", { editing = plan }, enabled = state.updatingPlanId != plan.id, variant = ButtonVariant.Text, size = ButtonSize.S)
                        }
                    }
                    if (state.hasMore) {
                        item { PrimaryButton("加载更多", viewModel::loadMore, Modifier.fillMaxWidth(), variant = ButtonVariant.Text, size = ButtonSize.S) }
                    }
                }
            }
        }
    }
    editing?.let { plan ->
        var selected by remember(plan.id) { mutableStateOf(parseIntSet(plan.completedDays)) }
        AlertDialog(
            onDismissRequest = { editing = null },
            title = { Text("补打卡") },
            text = {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(AppSpacing.small)) {
                    (1..plan.weeks * plan.daysPerWeek).forEach { day ->
                        TmChip("第 $day 天", day in selected, { selected = if (day in selected) selected - day else selected + day })
                    }
                }
            },
            confirmButton = {
                TextButton({
                    // The picked days (above 0, in order) as plain numbers; the plan's other entries stay.
                    val days = selected.filter { it > 0 }.sorted().map { it.toString() }
                    // For example, a selection of {3, 1} with completedDays ["1", "x"] sends ["1",
                    // "3", "x"], because only entries that do not parse as integers are carried
                    // over.
                    viewModel.updateProgress(plan.id, days + plan.completedDays.filter { it.toIntOrNull() == null })
                    // The dialog closes at once, without waiting for updateProgress to finish.
                    editing = null
                }) { Text("保存") }
            },
            dismissButton = { TextButton({ editing = null }) { Text("取消") } },
        )
    }
}
