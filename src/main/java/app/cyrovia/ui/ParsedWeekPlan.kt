/*
 * One numbered week with an optional theme and its ordered day plans.
 */
package app.cyrovia.ui

data class ParsedWeekPlan(
    val week: Int,
    val theme: String?,
    val days: List<ParsedDayPlan>
)
