package app.cyrovia.ui

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.runtime.Composable
import com.cyrovia.app.feature.trainingplan.TrainingPlanCenterViewModel
import components.SectionDivider
import components.SelectableChip
import components.TmCard
import widgets.TitledSection

/**
 * "计划周期" card: weeks / days per week / session length selectors, each with a
 * badge derived from the current value, all feeding viewModel.updatePlanSettings.
 */
@Composable
internal fun TrainingPlanCard(
    state: TrainingPlanCenterUiState,
    viewModel: TrainingPlanCenterViewModel,
) {
    TmCard {
        val weeks = state.planWeeks
        // Weeks badge: up to 2 is 入门, 3 to 6 is 标准, 7 or more is 进阶. For example, 4 weeks shows
        // 标准.
        TitledSection(
            title = "计划周期",
            badge = if (weeks <= 2) "入门" else if (weeks <= 6) "标准" else "进阶",
        ) {
            TrainingPlanSelector(state, viewModel, 0)
        }
        SectionDivider()
        val days = state.planDaysPerWeek
        // Days badge: up to 2 is 轻量, 3 to 4 is 平衡, 5 or more is 高强度.
        TitledSection(
            title = "每周训练",
            badge = if (days <= 2) "轻量" else if (days <= 4) "平衡" else "高强度",
        ) {
            TrainingPlanSelector(state, viewModel, 1)
        }
        SectionDivider()
        TitledSection(title = "单次时长", badge = null) {
            TrainingPlanSelector(state, viewModel, 2)
        }
    }
}

/** Focus chips: one per focus option, selected when the option's key is in the plan focus. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun TrainingPlanFocusChips(
    state: TrainingPlanCenterUiState,
    viewModel: TrainingPlanCenterViewModel,
) {
    FlowRow {
        for ((key, label) in PlanLabels.focusOptions) {
            // Selection is read at composition and handed to the toggle, so a click acts on the
            // state the chip was drawn with.
            val selected = state.planFocus.contains(key)
            SelectableChip(label, selected, ClickAction.FocusToggle(state, key, viewModel, selected))
        }
    }
}
