package plans

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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
import checkin.parseIntSet
import com.cyrovia.app.feature.trainingplan.TrainingPlanListViewModel
import components.AppTopBar
import components.PullRefreshBox

/**
 * The user's plans (route training_plan_list, NavigationAction 23), newest first: each with its length and the
 * days done; a plan opens its detail, the list refreshes by pulling and pages on.
 */
@Composable
fun TrainingPlanListRoute(
    onBack: () -> Unit,
    onOpen: (String) -> Unit,
    viewModel: TrainingPlanListViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsState()
    val colors = LocalAppColors.current
    val typography = LocalTmTypography.current
    Column(Modifier.fillMaxSize()) {
        AppTopBar("全部训练计划", onBack = onBack)
        PullRefreshBox(state.isRefreshing, viewModel::refresh, Modifier.weight(1f)) {
            if (state.items.isEmpty() && !state.isRefreshing) {
                EmptyState("还没有训练计划", Modifier.fillMaxSize(), message = state.error, actionLabel = "刷新", onAction = viewModel::refresh)
            } else {
                LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(AppSpacing.screenPadding),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.contentGap),
                ) {
                    items(state.items, key = { it.id }) { plan ->
                        val total = plan.weeks * plan.daysPerWeek
                        TmCard(Modifier.fillMaxWidth(), onClick = { onOpen(plan.id) }) {
                            Text(plan.title.ifBlank { "训练计划" }, color = colors.textPrimary, style = typography.bodyStrong)
                            Text("${plan.weeks} 周 · 每周 ${plan.daysPerWeek} 天 · 每次 ${plan.sessionMinutes} 分钟", color = colors.textSecondary, style = typography.callout)
                            Text("已完成 ${parseIntSet(plan.completedDays).size}/$total 天", color = colors.textSecondary, style = typography.callout)
                        }
                    }
                    if (state.hasMore) {
                        item { PrimaryButton("加载更多", viewModel::loadMore, Modifier.fillMaxWidth(), variant = ButtonVariant.Text, size = ButtonSize.S) }
                    }
                }
            }
        }
    }
}
