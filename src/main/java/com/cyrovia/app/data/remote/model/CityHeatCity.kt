package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * 单个城市的热度数据
 */
data class CityHeatCity(
    @SerializedName("city_code")
    val cityCode: String,
    @SerializedName("province_code")
    val provinceCode: String? = null,
    @SerializedName("city_name")
    val cityName: String? = null,
    @SerializedName("intent_count")
    val intentCount: Int = 0,
    @SerializedName("match_count")
    val matchCount: Int = 0,
    @SerializedName("prev_intent_count")
    val prevIntentCount: Int = 0,
    @SerializedName("trend_pct")
    val trendPct: Int? = null,
    @SerializedName("public_count")
    val publicCount: Int = 0
)
