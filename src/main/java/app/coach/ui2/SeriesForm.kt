/*
 * Holds the editable values of a recurring lesson series, with defaults such as a 20:00 start, 90
 * minutes and 6 seats, plus small helpers that read them.
 */
package app.coach.ui2

import java.time.LocalDate

/** 系列课表单状态。纯数据,不依赖 Composable。 */
data class SeriesForm(
    val firstDate: LocalDate? = null,
    val startHour: Int = 20,
    val startMinute: Int = 0,
    val durationMin: Int = 90,
    val venueName: String = "",
    val district: String? = null,
    val city: String? = null,
    val cityCode: String? = null,
    val locationRegion: String? = null,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val title: String = "",
    val rosterMode: String = "fixed",
    val seats: Int = 6,
    val lessonCost: Int = 1,
    val leaveCutoffHours: Int = 12,
    val noShowDeduct: Boolean = true,
    val priorityHours: Int = 24,
    val fee: String = "",
    val note: String = "",
    val studentIds: List<String> = emptyList(),
) {
    /**
     * Treats the 0.0, 0.0 pair as no location, so a point at exactly those coordinates counts as
     * unset.
     */
    val hasLocation: Boolean get() = latitude != 0.0 || longitude != 0.0
    /**
     * Zero-pads both parts: hour 9 and minute 5 give 09:05.
     */
    fun formatStartTime(): String = "%02d:%02d".format(startHour, startMinute)
    /**
     * Any mode other than open, including the default fixed, counts as restricted.
     */
    fun isRosterRestricted(): Boolean = rosterMode != "open"
}
