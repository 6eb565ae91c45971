/*
 * Summary of a saved plan; toString lists id, title, summaryStats and planJson, leaving out
 * completedDays and lastCheckinDate.
 */
package app.cyrovia.ui

data class TrainingPlanSummary(
    val id: String,
    val title: String,
    val summaryStats: String?,
    val planJson: String?,
    val completedDays: List<String> = emptyList(),
    val lastCheckinDate: String? = null,
) {
    override fun toString(): String =
        "TrainingPlan(id=$id, title=$title, summaryStats=$summaryStats, planJson=$planJson)"
}
