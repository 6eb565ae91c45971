/*
 * Holds a structured address read from JSON through Gson; every field is nullable, so a key that
 * is missing leaves its property null.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Each annotation repeats the property name, so a renamed property still keeps its JSON key.
 */
data class AddressDetail(
    @SerializedName("adminArea") val adminArea: String?,
    @SerializedName("subAdminArea") val subAdminArea: String?,
    @SerializedName("country") val country: String?,
    @SerializedName("countryCode") val countryCode: String?,
    @SerializedName("locality") val locality: String?,
    @SerializedName("subLocality") val subLocality: String?,
    @SerializedName("thoroughfare") val thoroughfare: String?,
    @SerializedName("postalCode") val postalCode: String?
)
