/*
 * Groups the values for updating a match's venue; every field is required except courtFee, which
 * defaults to null.
 */
package com.cyrovia.app.data.appwrite

data class UpdateMatchVenueInput(
    val match_id: String,
    val venue_name: String,
    val venue_number: List<Int>,
    val court_count: Int,
    val share_cost: Boolean,
    val fee: Double,
    val latitude: Double,
    val longitude: Double,
    val location_region: String,
    val courtFee: CourtFeeField? = null
)
