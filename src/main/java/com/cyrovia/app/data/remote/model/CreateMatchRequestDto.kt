/*
 * Request body for creating a match, holding its creator, venue, time span, cost rules, capacity
 * and allowed skill range.
 */
package com.cyrovia.app.data.remote.model

data class CreateMatchRequestDto(
    val creator_id: String,
    val title: String,
    val district: String,
    val venue_name: String,
    val start_time: Long,
    val end_time: Long,
    val fee: Double,
    val share_cost: Boolean,
    val participant_capacity: Int,
    val court_count: Int,
    val skill_level_min: Double,
    val skill_level_max: Double
)
