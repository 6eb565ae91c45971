/*
 * Request body for automatically joining a match, filtered by city, start-time window, cost and an
 * optional match type.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

data class MatchAutoJoinRequest(
    @SerializedName("city_code") val cityCode: String?,
    @SerializedName("start_time_from") val startTimeFrom: String?,
    @SerializedName("start_time_to") val startTimeTo: String?,
    @SerializedName("is_free") val isFree: Boolean,
    @SerializedName("type") val type: String? = null
)
