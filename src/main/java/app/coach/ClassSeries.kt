/*
 * Holds one class series as plain values: schedule, venue, pricing, seat and roster counts, and an
 * optional next session, with only seriesId required.
 */
package app.coach

/**
 * isFixedPlan is not a constructor value: it is worked out from rosterMode on each read, so a copy
 * with a new rosterMode changes it, and a null or any other mode gives false.
 */
data class ClassSeries(
    val seriesId: String,
    val title: String?,
    val note: String?,
    val rosterMode: String?,
    val firstDate: String?,
    val endDate: String?,
    val startHm: String?,
    val durationMin: Int?,
    val studentSeats: Int?,
    val lessonCost: Int?,
    val noShowDeduct: Boolean?,
    val leaveCutoffHours: Int?,
    val priorityHours: Int?,
    val venueName: String?,
    val district: String?,
    val city: String?,
    val cityCode: String?,
    val locationRegion: String?,
    val latitude: Double?,
    val longitude: Double?,
    val courtCount: Int?,
    val fee: Double?,
    val skillLevelMin: Double?,
    val skillLevelMax: Double?,
    val weekday: Int?,
    val status: String?,
    val rosterCount: Int?,
    val inviteCode: String?,
    val nextSession: ClassSessionBrief?
) {
    /** A fixed-roster series: the same students every session. */
    val isFixedPlan: Boolean get() = rosterMode == "fixed"
}
