/*
 * Turns a stepper change into a full plan settings update: it replaces one of weeks, days per week
 * or duration, and copies the other two numbers and the focus from the state captured at
 * construction.
 */
package app.cyrovia.ui

import com.cyrovia.app.feature.trainingplan.TrainingPlanCenterViewModel

/** Stepper onValueChange for weeks / daysPerWeek / duration. */
internal class PlanSettingsCallback(
    private val state: TrainingPlanCenterUiState,
    private val viewModel: TrainingPlanCenterViewModel,
    private val field: Int,   // 0 weeks, 1 daysPerWeek, 2 duration
) : (Int) -> Unit {
    override fun invoke(newValue: Int) {
        // Any field value other than 0 or 1 updates the duration.
        when (field) {
            0 -> viewModel.updatePlanSettings(newValue, state.planDaysPerWeek, state.planDurationMins, state.planFocus)
            1 -> viewModel.updatePlanSettings(state.planWeeks, newValue, state.planDurationMins, state.planFocus)
            else -> viewModel.updatePlanSettings(state.planWeeks, state.planDaysPerWeek, newValue, state.planFocus)
        }
    }
}
