/*
 * Editable session time, duration and venue, with optional coordinates and region details.
 */
package app.coach.ui2

data class SessionUpdateDraft(
    val hour: Int,
    val minute: Int,
    val durationMin: Int,
    val venueName: String,
    val district: String?,
    val locationRegion: String?,
    val latitude: Double?,
    val longitude: Double?,
)
