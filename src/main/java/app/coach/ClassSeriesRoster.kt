/*
 * Pairs an optional series with its roster as an untyped list.
 */
package app.coach

data class ClassSeriesRoster(
    val series: ClassSeries?,
    val roster: List<Any?>
)
