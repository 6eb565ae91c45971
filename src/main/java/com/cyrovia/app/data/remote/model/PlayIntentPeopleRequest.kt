/*
 * Gson-mapped request for finding other players' play intents, with every filter nullable and
 * paging driven by cursor and limit.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Both playDate and playDates exist, and nothing here chooses or checks between them. Likewise,
 * limit defaults to 20 and windowDays to 30 with no range check.
 */
data class PlayIntentPeopleRequest(
    @SerializedName("city_code") val cityCode: String? = null,
    @SerializedName("prefer_city_code") val preferCityCode: String? = null,
    @SerializedName("play_date") val playDate: String? = null,
    @SerializedName("play_dates") val playDates: List<String>? = null,
    @SerializedName("province_code") val provinceCode: String? = null,
    @SerializedName("district") val district: String? = null,
    @SerializedName("match_type") val matchType: String? = null,
    @SerializedName("cursor") val cursor: String? = null,
    @SerializedName("limit") val limit: Int = 20,
    @SerializedName("window_days") val windowDays: Int = 30,
)
