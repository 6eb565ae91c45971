/*
 * Renders one stepper for the plan setting chosen by section. Each stepper is wired to a
 * PlanSettingsCallback with the same index, so a change updates the matching field.
 */
package app.cyrovia.ui

import androidx.compose.runtime.Composable
import com.cyrovia.app.feature.trainingplan.TrainingPlanCenterViewModel
import components.Stepper

/** Settings section content: weeks / days / duration Stepper rows. */
@Composable
internal fun TrainingPlanSelector(
    state: TrainingPlanCenterUiState,
    viewModel: TrainingPlanCenterViewModel,
    section: Int,   // 0 weeks, 1 daysPerWeek, 2 duration
) {
    // Section values other than 0 and 1 fall through to the duration stepper, which moves 15
    // minutes per press.
    when (section) {
        // The weeks and days-per-week steppers omit step, so they use the Stepper default.
        0 -> Stepper(
            value = state.planWeeks,
            onValueChange = PlanSettingsCallback(state, viewModel, 0),
            range = PlanLabels.weeksRange,
            unit = "周", decText = "少一周", incText = "多一周",
        )
        1 -> Stepper(
            value = state.planDaysPerWeek,
            onValueChange = PlanSettingsCallback(state, viewModel, 1),
            range = PlanLabels.daysPerWeekRange,
            unit = "天", decText = "少一天", incText = "多一天",
        )
        else -> Stepper(
            value = state.planDurationMins,
            onValueChange = PlanSettingsCallback(state, viewModel, 2),
            range = PlanLabels.durationRange,
            step = 15, unit = "分钟", decText = "少 15 分钟", incText = "多 15 分钟",
        )
    }
}
