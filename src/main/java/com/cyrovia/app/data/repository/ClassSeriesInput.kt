/*
 * Describes one class series as optional fields and copies them into a caller-supplied JSON
 * request body. writeToBody maps each property to a snake_case key with putOpt, which writes
 * nothing for a null value, so only the fields that are set appear. Keys already in the body stay
 * unless a set field overwrites them.
 */
package com.cyrovia.app.data.repository

import org.json.JSONArray
import org.json.JSONObject

data class ClassSeriesInput(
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
    val studentIds: List<*>?,
) {
    fun writeToBody(body: JSONObject) {
        body.putOpt("title", title)
        body.putOpt("note", note)
        body.putOpt("roster_mode", rosterMode)
        body.putOpt("first_date", firstDate)
        body.putOpt("end_date", endDate)
        body.putOpt("start_hm", startHm)
        body.putOpt("duration_min", durationMin)
        body.putOpt("student_seats", studentSeats)
        body.putOpt("lesson_cost", lessonCost)
        body.putOpt("no_show_deduct", noShowDeduct)
        body.putOpt("leave_cutoff_hours", leaveCutoffHours)
        body.putOpt("priority_hours", priorityHours)
        body.putOpt("venue_name", venueName)
        body.putOpt("district", district)
        body.putOpt("city", city)
        body.putOpt("city_code", cityCode)
        body.putOpt("location_region", locationRegion)
        body.putOpt("latitude", latitude)
        body.putOpt("longitude", longitude)
        body.putOpt("court_count", courtCount)
        body.putOpt("fee", fee)
        body.putOpt("skill_level_min", skillLevelMin)
        body.putOpt("skill_level_max", skillLevelMax)
        // A non-null list is always written, even when it is empty, so an empty list sends an
        // empty array while null leaves the key out.
        studentIds?.let { ids ->
            body.put("student_ids", JSONArray(ids))
        }
    }
}
