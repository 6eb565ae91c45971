/*
 * Holds one match as placed on a map: venue, coordinates, time window, slot counts, creator
 * details, and flags for the viewer's relation to it.
 */
package com.cyrovia.app.model

/**
 * As a data class it compares by all fields; callers may omit the last four booking fields, which
 * then default to "booked" or null.
 */
data class MatchMapItem(
    val matchId: String,
    val title: String,
    val venueName: String,
    val district: String,
    val cityCode: String?,
    val startTime: String?,
    val endTime: String?,
    val participantCapacity: Int,
    val participantCount: Int,
    val remainingSlots: Int,
    val latitude: Double,
    val longitude: Double,
    val creatorId: String?,
    val creatorNickname: String,
    val creatorAvatar: String,
    val isOwner: Boolean,
    val isJoined: Boolean,
    val canJoin: Boolean,
    val bookingMode: String = "booked",
    val venueStatus: String = "booked",
    val bookingDeadlineAt: String? = null,
    val venueConfirmedAt: String? = null
)
