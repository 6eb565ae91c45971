/*
 * A small series reference: a required seriesId plus an optional title.
 */
package app.coach

data class ClassSeriesRef(
    val seriesId: String,
    val title: String?
)
