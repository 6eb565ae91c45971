/*
 * Holds the full detail of one match as decoded by kotlinx.serialization, with @SerialName mapping
 * each snake_case JSON key to a camelCase property. Every property has a default, so a payload
 * that leaves out any key still decodes and that property takes its default. The fields cover the
 * match itself (time, venue, capacity, fee), the viewing user's own state, host check-in and
 * settlement, venue booking, and tag or restriction settings, plus nested member, chat and
 * join-eligibility objects.
 */
package com.cyrovia.app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Most strings fall back to an empty string, counts to 0 and flags to false. Nullable fields
 * default to null instead, so a missing skillLevelMin stays distinct from a real 0.0. bookingMode
 * and venueStatus default to "booked", so a response without them reads as a venue that is already
 * booked. startTime and endTime are Long values that default to 0L, while bookingDeadlineAt and
 * venueConfirmedAt are kept as raw strings. Because this is a data class, equals and copy() cover
 * every property, including the members, tags and venueNumbers lists.
 */
@Serializable
data class MatchDetail(
    @SerialName("_id") val id: String? = null,
    @SerialName("match_id") val matchId: String = "",
    val title: String = "",
    @SerialName("start_time") val startTime: Long = 0L,
    @SerialName("end_time") val endTime: Long = 0L,
    val district: String = "",
    @SerialName("venue_name") val venueName: String = "",
    @SerialName("skill_level_min") val skillLevelMin: Double? = null,
    @SerialName("skill_level_max") val skillLevelMax: Double? = null,
    @SerialName("participant_count") val participantCount: Int = 0,
    @SerialName("participant_capacity") val participantCapacity: Int = 0,
    @SerialName("court_count") val courtCount: Int = 0,
    @SerialName("favorite_count") val favoriteCount: Int = 0,
    @SerialName("is_favorited") val isFavorited: Boolean = false,
    @SerialName("share_cost") val shareCost: Boolean = false,
    val fee: Double = 0.0,
    val description: String = "",
    @SerialName("remaining_slots") val remainingSlots: Int? = null,
    @SerialName("is_full") val isFull: Boolean = false,
    val status: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    @SerialName("initiator_name") val initiatorName: String? = null,
    @SerialName("initiator_phone") val initiatorPhone: String? = null,
    val members: List<MatchMember> = emptyList(),
    // Current user's state in this match
    @SerialName("current_user_status") val currentUserStatus: String? = null,
    @SerialName("current_user_checkin_status") val currentUserCheckinStatus: String? = null,
    @SerialName("current_user_checkin_time") val currentUserCheckinTime: Long? = null,
    @SerialName("is_creator") val isCreator: Boolean = false,
    // Location fields
    @SerialName("location_region") val locationRegion: String? = null,
    val type: String? = null,
    // Venue numbers
    @SerialName("venue_number") val venueNumbers: List<String> = emptyList(),
    // Chat history
    @SerialName("match_chat") val matchChat: com.cyrovia.app.model.MatchChat? = null,
    // Host check-in and settlement
    @SerialName("host_checkin_status") val hostCheckinStatus: String? = null,
    @SerialName("host_checkin_required") val hostCheckinRequired: Boolean? = null,
    @SerialName("settlement_status") val settlementStatus: String? = null,
    // Venue-booking fields
    @SerialName("booking_mode") val bookingMode: String = "booked",
    @SerialName("venue_status") val venueStatus: String = "booked",
    @SerialName("booking_deadline_at") val bookingDeadlineAt: String? = null,
    @SerialName("venue_confirmed_at") val venueConfirmedAt: String? = null,
    @SerialName("can_confirm_venue") val canConfirmVenue: Boolean = false,
    @SerialName("creator_id") val creatorId: String? = null,
    // Match-tag fields
    @SerialName("city_code") val cityCode: String? = null,
    @SerialName("tags") val tags: List<String> = emptyList(),
    @SerialName("theme") val theme: String? = null,
    @SerialName("skill_goal") val skillGoal: String? = null,
    @SerialName("female_only") val femaleOnly: Boolean = false,
    @SerialName("verified_only") val verifiedOnly: Boolean = false,
    @SerialName("min_credit_level") val minCreditLevel: String? = null,
    @SerialName("court_fee_total") val courtFeeTotal: Double? = null,
    @SerialName("repeat_of") val repeatOf: String? = null,
    @SerialName("current_user_reconfirm_status") val currentUserReconfirmStatus: String? = null,
    // Join eligibility for the viewing user
    @SerialName("join_eligibility") val joinEligibility: com.cyrovia.app.model.JoinEligibility? = null,
    @SerialName("review_status") val reviewStatus: String? = null,
    @SerialName("creator_is_coach_certified") val creatorIsCoachCertified: Boolean = false,
    // Linked class session
    @SerialName("class_session_id") val classSessionId: String? = null,
)
