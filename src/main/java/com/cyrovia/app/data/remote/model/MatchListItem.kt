/*
 * Holds one match entry from a list response as an immutable data class that Gson fills from JSON.
 * Each property takes its JSON key from @SerializedName, so a Kotlin property can be renamed
 * freely, but changing an annotation string changes which JSON key is read. Times, statuses, modes
 * and the credit level stay raw strings, and the class does no parsing or checks of its own. Fee,
 * coordinates and skill bounds are Doubles, and counts are Ints.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Not every parameter has a default, so the class has no no-argument constructor, and Gson then
 * builds it without calling the Kotlin constructor. As a result, the defaults written here are not
 * applied when a key is missing: an absent is_recommend reads as false, an absent skill_level_min
 * reads as null, and an absent title also reads as null despite its non-null type. The backslash
 * in "\$id", "\$createdAt" and "\$updatedAt" stops Kotlin from treating $ as a string template, so
 * the keys read are literally $id, $createdAt and $updatedAt.
 */
data class MatchListItem(
    @SerializedName("match_id")           val matchId: String,
    @SerializedName("creator_id")         val creatorId: String,
    @SerializedName("creator_is_coach_certified") val creatorIsCoachCertified: Boolean = false,
    @SerializedName("creator_coach_status") val creatorCoachStatus: String? = null,
    @SerializedName("title")              val title: String,
    @SerializedName("district")           val district: String,
    @SerializedName("city")               val city: String? = null,
    @SerializedName("city_code")          val cityCode: String? = null,
    @SerializedName("venue_name")         val venueName: String,
    @SerializedName("start_time")         val startTime: String,
    @SerializedName("end_time")           val endTime: String,
    @SerializedName("participant_count")  val participantCount: Int,
    @SerializedName("participant_capacity") val participantCapacity: Int,
    @SerializedName("share_cost")         val shareCost: Boolean,
    @SerializedName("fee")                val fee: Double,
    @SerializedName("location_region")    val locationRegion: String?,
    @SerializedName("type")               val type: String?,
    @SerializedName("add_information")    val addInformation: String?,
    @SerializedName("remaining_slots")    val remainingSlots: Int,
    @SerializedName("is_full")            val isFull: Boolean,
    @SerializedName("is_owner")           val isOwner: Boolean,
    @SerializedName("is_joined")          val isJoined: Boolean,
    @SerializedName("status")             val status: String,
    @SerializedName("\$id")               val id: String,
    @SerializedName("\$createdAt")        val createdAt: String,
    @SerializedName("\$updatedAt")        val updatedAt: String,
    @SerializedName("skill_level_min")    val skillLevelMin: Double? = null,
    @SerializedName("skill_level_max")    val skillLevelMax: Double? = null,
    @SerializedName("is_recommend")       val isRecommend: Boolean = false,
    @SerializedName("creator_name")       val creatorName: String? = null,
    @SerializedName("creator_avatar")     val creatorAvatar: String? = null,
    @SerializedName("booking_mode")       val bookingMode: String? = null,
    @SerializedName("venue_status")       val venueStatus: String? = null,
    @SerializedName("booking_deadline_at")val bookingDeadlineAt: String? = null,
    @SerializedName("venue_confirmed_at") val venueConfirmedAt: String? = null,
    @SerializedName("latitude")           val latitude: Double? = null,
    @SerializedName("longitude")          val longitude: Double? = null,
    @SerializedName("tags")               val tags: List<String>? = null,
    @SerializedName("theme")              val theme: String? = null,
    @SerializedName("skill_goal")         val skillGoal: String? = null,
    @SerializedName("female_only")        val femaleOnly: Boolean? = null,
    @SerializedName("verified_only")      val verifiedOnly: Boolean? = null,
    @SerializedName("min_credit_level")   val minCreditLevel: String? = null
)
