/*
 * Pairs a day's duration in minutes with its theme text.
 */
package app.cyrovia.ui

data class TrainingDayMeta(
    val durationMinutes: Int,
    val theme: String
)
