/*
 * Gson request body for a paged match-list query; only the viewer id is required, and each filter
 * field is either nullable or has a default.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

data class MatchListRequest(
    @SerializedName("viewer_id")
    val viewerId: String,
    @SerializedName("city_code")
    val cityCode: String? = null,
    @SerializedName("district")
    val district: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("start_date_from")
    val startDateFrom: String? = null,
    @SerializedName("start_date_to")
    val startDateTo: String? = null,
    @SerializedName("skill_level_min")
    val skillLevelMin: Double? = null,
    @SerializedName("skill_level_max")
    val skillLevelMax: Double? = null,
    @SerializedName("only_open")
    val onlyOpen: Boolean = true,
    @SerializedName("page")
    val page: Int = 1,
    @SerializedName("limit")
    val limit: Int = 20,
    @SerializedName("circle_id")
    val circleId: String? = null,
    @SerializedName("booking_mode")
    val bookingMode: String? = null,
    @SerializedName("tags")
    val tags: List<String>? = null, // Optional: List of tags to filter by
    @SerializedName("female_only")
    val femaleOnly: Boolean? = null,
    @SerializedName("theme")
    val theme: String? = null
)
