/*
 * A whole parsed plan; countDays adds day counts across weeks, so weeks of 3 and 4 days give 7.
 */
package app.cyrovia.ui

data class ParsedPlan(
    val title: String?,
    val summary: String?,
    val focusAreas: List<ParsedFocusArea>,
    val weeklyPlan: List<ParsedWeekPlan>,
    val metricsToTrack: List<String>,
    val safety: String?
) {
    /** 计算所有周的天数总和 */
    fun countDays(): Int = weeklyPlan.sumOf { it.days.size }
}
