/*
 * Carries one generated plan's clamped settings, focus labels and serialized JSON outputs.
 */
package app.training

data class TrainingPlanDraft(
    val title: String,
    val focusZh: ArrayList<String>,
    val weeks: Int,
    val daysPerWeek: Int,
    val sessionMinutes: Int,
    val planJson: String,
    val summaryStats: String,
)
