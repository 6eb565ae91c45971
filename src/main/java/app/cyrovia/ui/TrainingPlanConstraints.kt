/*
 * Plan inputs defaulting to four days, no knee pain and a hard court.
 */
package app.cyrovia.ui

data class TrainingPlanConstraints(
    val availableDays: List<String> = listOf("Mon", "Tue", "Thu", "Sat"),
    val kneePain: Boolean = false,
    val court: String = "hard"
)
