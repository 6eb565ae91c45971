package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * 城市热度的请求参数。
 *
 * [windowDays]：统计窗口天数，默认 30 天
 */
data class CityHeatRequest(
    @SerializedName("window_days")
    val windowDays: Int = 30

)
