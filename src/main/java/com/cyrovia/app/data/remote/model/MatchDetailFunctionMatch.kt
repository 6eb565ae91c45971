/*
 * Describes one match as returned in a match detail response. Gson's SerializedName maps each JSON
 * key to a Kotlin property, so property names can differ from the names on the wire. The object
 * holds no logic, and consumers read its fields directly. The member list, the match chat and the
 * join eligibility block are built as their own model types during the same Gson pass. Every
 * property except matchId is nullable, so readers must handle null for all the others.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Favorite data comes in three count properties (favorite_count, favoriteCount, favorites_count)
 * and two flag properties. Each keeps only the value under its own key, and nothing here chooses
 * among them, so a reader must check each one. For example, a response carrying only
 * favoriteCount: 5 leaves favoriteCount null and favoriteCountCamel at 5. The docId key is written
 * as \$id because a bare $ would start a Kotlin string template. classInfo is typed Map<String,
 * Any>, so Gson fills it with generic values, and any JSON number in it becomes a Double. Most
 * time fields are strings, but currentUserCheckinTime is a Long.
 */
data class MatchDetailFunctionMatch(
    @SerializedName("class") val classInfo: Map<String, Any>? = null,
    @SerializedName("\$id") val docId: String? = null,
    @SerializedName("match_id") val matchId: String,
    @SerializedName("title") val title: String?,
    @SerializedName("start_time") val startTime: String?,
    @SerializedName("end_time") val endTime: String?,
    @SerializedName("district") val district: String?,
    @SerializedName("venue_name") val venueName: String?,
    @SerializedName("venue_number") val venueNumber: List<String>?,
    @SerializedName("skill_level_min") val skillLevelMin: Double?,
    @SerializedName("skill_level_max") val skillLevelMax: Double?,
    @SerializedName("type") val type: String?,
    @SerializedName("participant_count") val participantCount: Int?,
    @SerializedName("participant_capacity") val participantCapacity: Int?,
    @SerializedName("court_count") val courtCount: Int?,
    // The favorite count and flag may arrive under either snake_case or camelCase keys.
    @SerializedName("favorite_count") val favoriteCount: Int? = null,
    @SerializedName("favoriteCount") val favoriteCountCamel: Int? = null,
    @SerializedName("favorites_count") val favoritesCount: Int? = null,
    @SerializedName("is_favorited") val isFavorited: Boolean? = null,
    @SerializedName("isFavorited") val isFavoritedCamel: Boolean? = null,
    @SerializedName("share_cost") val shareCost: Boolean?,
    @SerializedName("fee") val fee: Double?,
    @SerializedName("latitude") val latitude: Double?,
    @SerializedName("longitude") val longitude: Double?,
    @SerializedName("location_region") val locationRegion: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("add_information") val addInformation: String?,
    @SerializedName("remaining_slots") val remainingSlots: Int?,
    @SerializedName("is_full") val isFull: Boolean?,
    @SerializedName("status") val status: String?,
    @SerializedName("share_cost_memo") val shareCostMemo: String?,
    @SerializedName("current_user_status") val currentUserStatus: String?,
    @SerializedName("current_user_checkin_status") val currentUserCheckinStatus: String?,
    @SerializedName("current_user_checkin_time") val currentUserCheckinTime: Long?,
    @SerializedName("host_checkin_status") val hostCheckinStatus: String?,
    @SerializedName("host_checkin_required") val hostCheckinRequired: Boolean?,
    @SerializedName("is_creator") val isCreator: Boolean?,
    @SerializedName("members") val members: List<MatchDetailFunctionMember>?,
    @SerializedName("match_chat") val matchChat: MatchDetailFunctionChat?,

    @SerializedName("booking_mode") val bookingMode: String? = null,
    @SerializedName("venue_status") val venueStatus: String? = null,
    @SerializedName("booking_deadline_at") val bookingDeadlineAt: String? = null,
    @SerializedName("venue_confirmed_at") val venueConfirmedAt: String? = null,
    @SerializedName("can_confirm_venue") val canConfirmVenue: Boolean? = null,

    @SerializedName("creator_id") val creatorId: String? = null,
    @SerializedName("city_code") val cityCode: String? = null,
    @SerializedName("tags") val tags: List<String>? = null,
    @SerializedName("theme") val theme: String? = null,
    @SerializedName("skill_goal") val skillGoal: String? = null,
    @SerializedName("female_only") val femaleOnly: Boolean? = null,
    @SerializedName("verified_only") val verifiedOnly: Boolean? = null,
    @SerializedName("min_credit_level") val minCreditLevel: String? = null,
    @SerializedName("court_fee_total") val courtFeeTotal: Double? = null,
    @SerializedName("repeat_of") val repeatOf: String? = null,
    @SerializedName("current_user_reconfirm_status") val currentUserReconfirmStatus: String? = null,
    @SerializedName("join_eligibility") val joinEligibility: MatchJoinEligibilityDto? = null,
    @SerializedName("review_status") val reviewStatus: String? = null,
    @SerializedName("creator_is_coach_certified") val creatorIsCoachCertified: Boolean? = null
)
