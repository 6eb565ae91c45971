/*
 * Bundles an optional series with untyped roster, upcoming and recent lists.
 */
package app.coach

data class ClassSeriesDetail(
    val series: ClassSeries?,
    val roster: List<Any?>,
    val upcoming: List<Any?>,
    val recent: List<Any?>
)
