/*
 * Gson body naming a city code and a day window that defaults to 30.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

data class PlayIntentWeekRequest(
    @SerializedName("city_code") val cityCode: String,
    @SerializedName("window_days") val windowDays: Int = 30,
)
