/*
 * Pairs an optional series with its next session and an optional cancelledSessions count.
 */
package app.coach

data class ClassSeriesResult(
    val series: ClassSeries?,
    val nextSession: ClassSessionBrief?,
    val cancelledSessions: Int?
)
