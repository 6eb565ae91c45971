/*
 * Request body for creating a match, serialized with Gson. Each property is written under the
 * snake_case key given in its SerializedName annotation, so renaming a Kotlin property leaves the
 * JSON keys unchanged.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Only cityCode, circleId and bookingMode have defaults (null, null and "booked"), so callers may
 * leave those three out. Every other field must be supplied, and no ranges or time order are
 * checked here.
 */
data class MatchCreateRequest(
    @SerializedName("creator_id") val creatorId: String,
    @SerializedName("title") val title: String,
    @SerializedName("district") val district: String,
    @SerializedName("city_code") val cityCode: String? = null,
    @SerializedName("venue_name") val venueName: String,
    @SerializedName("venue_number") val venueNumber: List<Int>,
    @SerializedName("start_time") val startTime: String,
    @SerializedName("end_time") val endTime: String,
    @SerializedName("skill_level_min") val skillLevelMin: Double,
    @SerializedName("skill_level_max") val skillLevelMax: Double,
    @SerializedName("participant_capacity") val participantCapacity: Int,
    @SerializedName("court_count") val courtCount: Int,
    @SerializedName("share_cost") val shareCost: Boolean,
    @SerializedName("fee") val fee: Double,
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double,
    @SerializedName("location_region") val locationRegion: String,
    @SerializedName("type") val type: String,
    @SerializedName("add_information") val addInformation: String,
    @SerializedName("circle_id") val circleId: String? = null,
    @SerializedName("booking_mode") val bookingMode: String = "booked"
)
