/*
 * Request body that Gson writes with snake_case keys to create or update a play intent for one
 * city and a list of play dates.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Only cityCode and playDates have no default; matchType, source, visibility and windowDays send
 * fixed defaults when omitted, and nullable fields left null are dropped under Gson's default
 * settings.
 */
data class PlayIntentUpsertRequest(
    @SerializedName("city_code") val cityCode: String,
    @SerializedName("city_name") val cityName: String? = null,
    @SerializedName("district") val district: String? = null,
    @SerializedName("play_dates") val playDates: List<String>,
    @SerializedName("match_type") val matchType: String = "any",
    @SerializedName("source") val source: String = "match_page",
    @SerializedName("visibility") val visibility: String = "private",
    @SerializedName("note") val note: String? = null,
    @SerializedName("time_from") val timeFrom: String? = null,
    @SerializedName("time_to") val timeTo: String? = null,
    @SerializedName("radius_km") val radiusKm: Int? = null,
    @SerializedName("latitude") val latitude: Double? = null,
    @SerializedName("longitude") val longitude: Double? = null,
    @SerializedName("notify") val notify: Boolean? = null,
    @SerializedName("intent_type") val intentType: String? = null,
    @SerializedName("window_days") val windowDays: Int = 30,
)
