package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/** Body of the venue change of a match: the new venue, its courts and cost, and where it is. */
data class MatchUpdateVenueRequest(
    @SerializedName("match_id") val match_id: String,
    @SerializedName("venue_name") val venue_name: String,
    @SerializedName("venue_number") val venue_number: List<Int>,
    @SerializedName("court_count") val court_count: Int,
    @SerializedName("share_cost") val share_cost: Boolean,
    @SerializedName("fee") val fee: Double,
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double,
    @SerializedName("location_region") val location_region: String,
)
