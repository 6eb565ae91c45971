/*
 * Holds a venue's name and location fields, any of which may be null.
 */
package app.coach.ui2

data class CoachPlace(
    val venueName: String?,
    val district: String?,
    val city: String?,
    val cityCode: String?,
    val locationRegion: String?,
)
