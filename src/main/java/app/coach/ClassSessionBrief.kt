/*
 * Immutable summary of one class session, which the cancel result, detail and roster types each
 * embed.
 */
package app.coach

/**
 * Only matchId is required; every other field is nullable, so callers must handle absent values.
 */
data class ClassSessionBrief(
    val matchId: String,
    val seriesId: String?,
    val title: String?,
    val startTime: String?,
    val endTime: String?,
    val venueName: String?,
    val district: String?,
    val rosterMode: String?,
    val status: String?,
    val counts: ClassSessionCounts?,
    val confirmState: String?,
    val note: String?,
    val city: String?,
    val locationRegion: String?,
    val latitude: Double?,
    val longitude: Double?,
    val fee: Double?,
    val lessonCost: Int?,
    val noShowDeduct: Boolean?,
    val leaveCutoffAt: String?,
)
