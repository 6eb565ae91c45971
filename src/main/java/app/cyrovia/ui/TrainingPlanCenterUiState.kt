/*
 * Snapshot of training plan screen state: plan settings, generation and loading flags, the
 * generated plan or its error, and completed-day progress.
 */
package app.cyrovia.ui

data class TrainingPlanCenterUiState(
    val planWeeks: Int,
    val planDaysPerWeek: Int,
    val planDurationMins: Int,
    val planFocus: List<String>,
    val planConstraints: TrainingPlanConstraints,
    val isGeneratingPlan: Boolean,
    val isLoadingLatestPlan: Boolean,
    val generatedPlan: TrainingPlanSummary?,
    val planError: String?,
    val completedTrainingDays: Set<Int>,
    val rawCompletedTrainingDays: List<String>,
    val pendingTrainingMilestone: TrainingMilestone?,
)
