/*
 * Groups the values for creating a match into one immutable data class; the venue, time, skill,
 * capacity and cost fields have no defaults and must be given.
 */
package com.cyrovia.app.data.appwrite

/**
 * Omitted fields fall back: booking_mode to "booked", venue_number to an empty list, v2 to a
 * default CreateMatchV2Fields.
 */
data class CreateMatchInput(
    val creator_id: String,
    val title: String,
    val district: String,
    val city_code: String? = null,
    val venue_name: String,
    val venue_number: List<Int> = emptyList(),
    val start_time: String,
    val end_time: String,
    val skill_level_min: String,
    val skill_level_max: String,
    val participant_capacity: Int,
    val court_count: Int,
    val share_cost: Boolean,
    val fee: Double,
    val latitude: Double,
    val longitude: Double,
    val location_region: String,
    val description: String = "",
    val type: String,
    val add_information: String = "",
    val circle_id: String? = null,
    val booking_mode: String = "booked",
    val v2: CreateMatchV2Fields = CreateMatchV2Fields()
)
