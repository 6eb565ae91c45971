/*
 * Holds a weekly play-intent JSON reply, with Gson mapping each snake_case key to its property.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * The two canShow flags sit beside weeklyTotal and days so callers can check them before showing
 * those figures.
 */
data class PlayIntentWeekResponse(
    @SerializedName("code") val code: Int,
    @SerializedName("message") val message: String? = null,
    @SerializedName("city_code") val cityCode: String? = null,
    @SerializedName("weekly_total") val weeklyTotal: Int = 0,
    @SerializedName("can_show_total") val canShowTotal: Boolean = false,
    @SerializedName("can_show_days") val canShowDays: Boolean = false,
    @SerializedName("days") val days: List<PlayIntentDay> = emptyList(),
    @SerializedName("my") val my: PlayIntentMine? = null,
    @SerializedName("window_days") val windowDays: Int? = null,
)
