package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * 城市热度的响应 DTO。
 */
data class CityHeatResponse(
    @SerializedName("code")
    val code: Int,
    @SerializedName("message")
    val message: String? = null,

    @SerializedName("generated_at")
    val generatedAt: String? = null,
    @SerializedName("window")
    val window: CityHeatWindow? = null,
    @SerializedName("public_window")
    val publicWindow: CityHeatWindow? = null,
    @SerializedName("national")
    val national: CityHeatNational? = null,
    @SerializedName("cities")
    val cities: List<CityHeatCity> = emptyList()
)
