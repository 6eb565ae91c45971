package com.cyrovia.app.data.remote.tcb.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 活动列表项 */
 @Serializable
 data class MatchItem(
     @SerialName("_id") val id: String,
     @SerialName("match_id") val matchId: String,
     val title: String,
     val district: String,
     val city: String? = null,
     @SerialName("city_code") val cityCode: String? = null,
     @SerialName("venue_name") val venueName: String,
     @SerialName("start_time") val startTime: Long,
     @SerialName("end_time") val endTime: Long,
     @SerialName("participant_capacity") val participantCapacity: Int,
     @SerialName("participant_count") val participantCount: Int,
     @SerialName("skill_level") val skillLevel: String,
     @SerialName("court_count") val courtCount: Int = 0,
     @SerialName("share_cost") val shareCost: Boolean,
     val fee: Double,
     @SerialName("creator_id") val creatorId: String,
     @SerialName("creator_name") val creatorName: String? = null,
     @SerialName("creator_avatar") val creatorAvatar: String? = null,
     @SerialName("creator_is_coach_certified") val creatorIsCoachCertified: Boolean = false,
     @SerialName("creator_coach_status") val creatorCoachStatus: String? = null,
     val latitude: Double = 0.0,
     val longitude: Double = 0.0,
     @SerialName("created_at") val createdAt: Long = 0L,
     val type: String? = null,
     // 当前用户是否已加入该活动
     @SerialName("is_joined") val isJoined: Boolean = false,
     // 当前用户是否创建者
     @SerialName("is_owner") val isOwner: Boolean = false,
     // 是否推荐
     @SerialName("is_recommend") val isRecommend: Boolean = false,
     // 预订方式与场地状态，默认 "booked"
     @SerialName("booking_mode") val bookingMode: String = "booked",
     @SerialName("venue_status") val venueStatus: String = "booked",
     @SerialName("booking_deadline_at") val bookingDeadlineAt: String? = null,
     @SerialName("venue_confirmed_at") val venueConfirmedAt: String? = null,
     // 水平区间与标签
     @SerialName("skill_level_min") val skillLevelMin: Double? = null,
     @SerialName("skill_level_max") val skillLevelMax: Double? = null,
     val tags: List<String> = emptyList(),
     val theme: String? = null,
     @SerialName("skill_goal") val skillGoal: String? = null,
     @SerialName("female_only") val femaleOnly: Boolean = false,
     @SerialName("verified_only") val verifiedOnly: Boolean = false,
     @SerialName("min_credit_level") val minCreditLevel: String? = null
 )
