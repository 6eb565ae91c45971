package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/** 统计窗口。 */
data class CityHeatWindow(
    @SerializedName("from")
    val from: String? = null,
    @SerializedName("to")
    val to: String? = null,
    @SerializedName("days")
    val days: Int? = null
)
