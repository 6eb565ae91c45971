/*
 * State of one series list tab: load flags, error and series.
 */
package app.coach.ui2

import app.coach.ClassSeries

data class SeriesTabState(
    val loading: Boolean = false,
    val loaded: Boolean = false,
    val error: String? = null,
    val items: List<ClassSeries> = emptyList(),
)
