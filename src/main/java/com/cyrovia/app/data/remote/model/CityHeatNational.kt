package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * 全国汇总指标
 */
data class CityHeatNational(
    @SerializedName("intent_users")
    val intentUsers: Int = 0,
    @SerializedName("match_count")
    val matchCount: Int = 0,
    @SerializedName("cities_lit")
    val citiesLit: Int = 0,
    @SerializedName("prev_intent_users")
    val prevIntentUsers: Int = 0,
    @SerializedName("trend_pct")
    val trendPct: Int? = null,
    @SerializedName("public_users")
    val publicUsers: Int = 0
)
