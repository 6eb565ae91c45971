/*
 * Shows one training plan from the view model's state: a spinner while loading, an error view with
 * retry, or the plan. For a loaded plan, the stored plan JSON is parsed once per plan. If parsing
 * fails, a placeholder names the plan; otherwise the day count and completed days feed
 * LambdaDispatcher, whose result becomes the lazy list's content.
 */
package app.ui.screens2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import app.cyrovia.planning.nextTrainingDay
import app.feed.action.LambdaDispatcher
import app.ui.components.EmptyState
import app.ui.components.LoadingSpinner
import checkin.parseIntSet
import com.cyrovia.app.data.repository.parseTrainingPlan
import com.cyrovia.app.feature.trainingplan.TrainingPlanDetailViewModel
import components.AppTopBar
import trainingplan.TrainingPlanDetailState

/**
 * One training plan (route training_plan_detail/{planId}): its summary, then each week and its days
 * (LambdaDispatcher body 3), the next day to train marked; a failed load offers a retry.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun TrainingPlanDetailScreen(
    onBack: () -> Unit,
    viewModel: TrainingPlanDetailViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsState()
    Column(Modifier.fillMaxSize()) {
        AppTopBar("训练计划详情", onBack = onBack)
        when (val current = state) {
            TrainingPlanDetailState.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { LoadingSpinner() }
            is TrainingPlanDetailState.Error ->
                EmptyState("训练计划加载失败", Modifier.fillMaxSize(), message = current.message, actionLabel = "重试", onAction = viewModel::loadData)
            is TrainingPlanDetailState.Success -> {
                val plan = current.plan
                // Remembering by plan keeps the parse off each recomposition and redoes it only
                // when a different plan arrives.
                val parsed = remember(plan) { parseTrainingPlan(plan.planJson?.toString()) }
                // Unparseable content gets a placeholder titled by the plan, or 训练计划 when the
                // title is blank, and no retry.
                if (parsed == null) {
                    EmptyState(plan.title.ifBlank { "训练计划" }, Modifier.fillMaxSize(), message = "计划内容暂不可用")
                } else {
                    val total = parsed.countDays()
                    val done = parseIntSet(plan.completedDays)
                    // Days are numbered from 1, so a 28-day plan passes the set 1 to 28, along
                    // with the next day that nextTrainingDay picks from the completed ones.
                    val content = LambdaDispatcher(parsed, (1..total).toSet(), nextTrainingDay(done, total), plan, 3)
                    // This cast is the unchecked one that the suppression at the top covers.
                    LazyColumn(Modifier.fillMaxSize(), content = content as LazyListScope.() -> Unit)
                }
            }
        }
    }
}
