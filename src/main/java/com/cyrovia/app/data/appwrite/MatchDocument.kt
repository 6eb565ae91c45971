/*
 * Describes one match as a flat record of venue, times, skill range, participant counts, capacity,
 * cost sharing and fee. Its location, description and booking fields are optional and default to
 * null.
 */
package com.cyrovia.app.data.appwrite

data class MatchDocument(
    val match_id: String,
    val creator_id: String,
    val title: String,
    val district: String,
    val venue_name: String,
    val venue_number: List<Int>? = null,
    val start_time: String,
    val end_time: String,
    val skill_level_min: String,
    val skill_level_max: String,
    val participant_count: Int,
    val participant_capacity: Int,
    val court_count: Int,
    val share_cost: Boolean,
    val fee: Double,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val location_region: String? = null,
    val description: String? = null,
    val created_at: Long = 0,
    val type: String? = null,
    val add_information: String? = null,
    val booking_mode: String? = null,
    val venue_status: String? = null,
    val booking_deadline_at: String? = null,
    val venue_confirmed_at: String? = null
)
