package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/** 经纬度坐标。 */
data class Coordinate(
    @SerializedName("lat")
    val lat: Double,
    @SerializedName("lng")
    val lng: Double
)
