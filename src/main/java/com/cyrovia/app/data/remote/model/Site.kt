package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * 站点信息
 */
data class Site(
    @SerializedName("siteId") val siteId: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("formatAddress") val formatAddress: String?,
    @SerializedName("address") val address: AddressDetail?,
    @SerializedName("location") val location: Coordinate?,
    @SerializedName("poi") val poi: Poi?
)
