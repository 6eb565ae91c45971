package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * SiteKit 逆地理编码响应
 */
data class SiteKitReverseGeocodingResponse(
    @SerializedName("returnCode") val returnCode: String?,
    @SerializedName("returnDesc") val returnDesc: String?,
    @SerializedName("sites") val sites: List<Site>?
)
