/*
 * Holds one match entry from a remote JSON response as an immutable data class, with each property
 * bound to its JSON key through Gson's SerializedName annotation. The key for docId is the literal
 * string $id, escaped so Kotlin does not read it as a string template. Nearly every field is
 * nullable, so readers must handle absent values.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Only matchId is declared non-nullable. Because not every parameter has a default, there is no
 * no-argument constructor, so Gson creates instances without running this constructor. The default
 * null values therefore apply only when Kotlin code builds an item directly.
 */
data class MatchMyListItem(
    @SerializedName("\$id") val docId: String? = null,
    @SerializedName("match_id") val matchId: String,
    @SerializedName("title") val title: String?,
    @SerializedName("start_time") val startTime: String?,
    @SerializedName("end_time") val endTime: String?,
    @SerializedName("district") val district: String?,
    @SerializedName("location_region") val locationRegion: String? = null,
    @SerializedName("venue_name") val venueName: String?,
    @SerializedName("participant_count") val participantCount: Int?,
    @SerializedName("participant_capacity") val participantCapacity: Int?,
    @SerializedName("type") val type: String?,
    @SerializedName("remaining_slots") val remainingSlots: Int?,
    @SerializedName("is_full") val isFull: Boolean?,
    @SerializedName("status") val status: String?,
    @SerializedName("is_creator") val isCreator: Boolean?,
    @SerializedName("is_owner") val isOwner: Boolean?,
    @SerializedName("is_joined") val isJoined: Boolean?,
    @SerializedName("current_user_status") val currentUserStatus: String?,
    @SerializedName("fee") val fee: Double?,
    @SerializedName("skill_level_min") val skillLevelMin: Double?,
    @SerializedName("skill_level_max") val skillLevelMax: Double?,
    @SerializedName("booking_mode") val bookingMode: String? = null,
    @SerializedName("venue_status") val venueStatus: String? = null,
    @SerializedName("booking_deadline_at") val bookingDeadlineAt: String? = null,
    @SerializedName("venue_confirmed_at") val venueConfirmedAt: String? = null,
    @SerializedName("can_confirm_venue") val canConfirmVenue: Boolean? = null,
    @SerializedName("tags") val tags: List<String>? = null,
    @SerializedName("theme") val theme: String? = null,
    @SerializedName("female_only") val femaleOnly: Boolean? = null,
    @SerializedName("verified_only") val verifiedOnly: Boolean? = null,
    @SerializedName("my_reconfirm_status") val myReconfirmStatus: String? = null,
)
