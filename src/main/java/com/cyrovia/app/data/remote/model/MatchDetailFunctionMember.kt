/*
 * Gson shape of one member's record: the user id plus optional profile, role and check-in fields.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Only userId is non-nullable; checkinTime is a number, while the status fields stay raw strings
 * that are not checked here.
 */
data class MatchDetailFunctionMember(
    @SerializedName("user_id") val userId: String,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("avatar_url") val avatarUrl: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("role") val role: String? = null,
    @SerializedName("is_creator") val isCreator: Boolean? = null,
    @SerializedName("checkin_status") val checkinStatus: String? = null,
    @SerializedName("checkin_time") val checkinTime: Long? = null,
    @SerializedName("reconfirm_status") val reconfirmStatus: String? = null,
)
