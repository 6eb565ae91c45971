/*
 * Gson-mapped record of the current user's own play intent, tying each Kotlin property to a
 * snake_case JSON key through @SerializedName, with one read-only check derived from visibility.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

data class PlayIntentMine(
    @SerializedName("city_code") val cityCode: String? = null,
    @SerializedName("play_dates") val playDates: List<String> = emptyList(),
    @SerializedName("match_type") val matchType: String = "any",
    @SerializedName("marked") val marked: Boolean = false,
    @SerializedName("visibility") val visibility: String = "private",
    @SerializedName("note") val note: String? = null,
    @SerializedName("tonight_marked") val tonightMarked: Boolean? = null,
    @SerializedName("time_from") val timeFrom: String? = null,
    @SerializedName("time_to") val timeTo: String? = null,
    @SerializedName("radius_km") val radiusKm: Int? = null,
    @SerializedName("notify") val notify: Boolean? = null,
    @SerializedName("intent_type") val intentType: String? = null,
    @SerializedName("has_location") val hasLocation: Boolean? = null,
) {
    /**
     * True only when visibility is exactly the lowercase string "public"; the default "private",
     * any other value or different casing gives false. The property is a getter with no backing
     * field, so it is computed on each read.
     */
    val isPublic: Boolean get() = visibility == "public"
}
