package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * POI 信息（兴趣点）
 */
data class Poi(
    @SerializedName("poiTypes") val poiTypes: List<String>?,
    @SerializedName("hwPoiTypes") val hwPoiTypes: List<String>?,
    @SerializedName("phone") val phone: String?,
    @SerializedName("internationalPhone") val internationalPhone: String?,
    @SerializedName("rating") val rating: Double?,
    @SerializedName("websiteUrl") val websiteUrl: String?
)
