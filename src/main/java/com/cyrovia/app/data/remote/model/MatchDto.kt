/*
 * Carries one match from the remote layer as flat fields: venue and court numbers, time window,
 * fee, headcount, courts and skill range.
 */
package com.cyrovia.app.data.remote.model

/**
 * Only match_id is required; every other field defaults to null, so callers must handle absent
 * values.
 */
data class MatchDto(
    val match_id: String,
    val creator_id: String? = null,
    val title: String? = null,
    val district: String? = null,
    val venue_name: String? = null,
    val venue_number: List<Int>? = null,  // venue_number is a list of court numbers
    val start_time: Long? = null,
    val end_time: Long? = null,
    val fee: Double? = null,
    val share_cost: Boolean? = null,
    val participant_capacity: Int? = null,
    val participant_count: Int? = null,
    val court_count: Int? = null,
    val skill_level_min: String? = null,
    val skill_level_max: String? = null,
    val skill_level: String? = null,
    val created_at: Long? = null,
    val type: String? = null,
    val add_information: String? = null   // Additional notes
)
