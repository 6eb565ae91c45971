/*
 * Draws the training plan's milestone card and settings dialog. The dialog holds no state of its
 * own. Every stepper and focus chip rebuilds all four settings from the current
 * TrainingPlanCenterUiState, changes one, and passes them to onUpdate, so a change shows only once
 * the caller feeds back the updated state.
 */
package app.cyrovia.trainingplan

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import app.cyrovia.ui.TrainingMilestone
import app.cyrovia.ui.TrainingPlanCenterUiState
import app.training.TrainingPlanBuilder
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.theme.LocalAppTypography
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.PrimaryButton
import app.ui.components.TmCard
import trainingplan.DaysMilestone
import trainingplan.PlanCompletedMilestone

/** The card of a reached milestone: so many days trained, or the whole plan done. */
@Composable
fun TrainingMilestoneCard(milestone: TrainingMilestone, onDismiss: () -> Unit) {
    // TrainingMilestone is an open interface, so any other kind gets a generic title.
    val text = when (milestone) {
        is DaysMilestone -> "已坚持训练 ${milestone.days} 天"
        is PlanCompletedMilestone -> "恭喜完成全部 ${milestone.totalDays} 天训练"
        else -> "训练里程碑"
    }
    TmCard(Modifier.padding(AppSpacing.screenPadding)) {
        Text(text, color = LocalAppColors.current.textPrimary, style = LocalAppTypography.current.title)
        PrimaryButton("好的", onDismiss, Modifier.fillMaxWidth())
    }
}

/**
 * Read once, on first use of this file. The key order of focusDescriptions sets the chip order:
 * the first four go on one row and the rest on the next.
 */
private val FOCUS_OPTIONS = TrainingPlanBuilder.focusDescriptions.keys.toList()

/**
 * The plan settings: weeks, days a week, minutes a session and the focus; each change goes back whole through
 * [onUpdate] (weeks, days per week, minutes, focus), and [onGenerate] builds the plan from them.
 */
@Composable
fun TrainingPlanSettingsSheet(
    state: TrainingPlanCenterUiState,
    onUpdate: (Int, Int, Int, List<String>) -> Unit,
    onGenerate: () -> Unit,
    onDismiss: () -> Unit,
    visible: Boolean,
) {
    // Nothing is drawn while hidden, so the dialog closes only when the caller turns visible off,
    // for example in onDismiss.
    if (!visible) return
    Dialog(onDismissRequest = onDismiss) {
        TmCard(Modifier.fillMaxWidth()) {
            Text("训练计划设置", color = LocalAppColors.current.textPrimary, style = LocalAppTypography.current.title)
            Stepper("周数", state.planWeeks, 1..12) { onUpdate(it, state.planDaysPerWeek, state.planDurationMins, state.planFocus) }
            Stepper("每周天数", state.planDaysPerWeek, 1..7) { onUpdate(state.planWeeks, it, state.planDurationMins, state.planFocus) }
            // Minutes move by 15 and are clamped, so 120 plus 15 reports 120 and 40 minus 15
            // reports 30.
            Stepper("每次分钟", state.planDurationMins, 30..120, 15) { onUpdate(state.planWeeks, state.planDaysPerWeek, it, state.planFocus) }
            Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.itemGap)) {
                FOCUS_OPTIONS.take(4).forEach { FocusChip(it, state, onUpdate) }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.itemGap)) {
                FOCUS_OPTIONS.drop(4).forEach { FocusChip(it, state, onUpdate) }
            }
            state.planError?.let { Text(it, color = LocalAppColors.current.textSecondary, style = LocalAppTypography.current.callout) }
            // Disabled while a plan is being generated, so a second tap cannot start another run.
            PrimaryButton("生成计划", onGenerate, Modifier.fillMaxWidth(), loading = state.isGeneratingPlan, enabled = !state.isGeneratingPlan)
        }
    }
}

@Composable
private fun FocusChip(name: String, state: TrainingPlanCenterUiState, onUpdate: (Int, Int, Int, List<String>) -> Unit) {
    val selected = name in state.planFocus
    // When a key has no label, the key itself is shown.
    PrimaryButton(TrainingPlanBuilder.focusLabels[name] ?: name, {
        // Removes the name if it is present and appends it if not. For example, focus [serve] and
        // a tap on volley gives [serve, volley].
        val focus = if (selected) state.planFocus - name else state.planFocus + name
        onUpdate(state.planWeeks, state.planDaysPerWeek, state.planDurationMins, focus)
    }, variant = if (selected) ButtonVariant.Primary else ButtonVariant.Tonal, size = ButtonSize.S)
}

@Composable
private fun Stepper(label: String, value: Int, range: IntRange, step: Int = 1, onChange: (Int) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), color = LocalAppColors.current.textPrimary, style = LocalAppTypography.current.body)
        // The buttons stay enabled at the ends of the range, and a tap there reports the clamped,
        // unchanged value.
        PrimaryButton("-", { onChange((value - step).coerceIn(range)) }, variant = ButtonVariant.Tonal, size = ButtonSize.S)
        Text(" $value ", color = LocalAppColors.current.textPrimary, style = LocalAppTypography.current.body)
        PrimaryButton("+", { onChange((value + step).coerceIn(range)) }, variant = ButtonVariant.Tonal, size = ButtonSize.S)
    }
}
