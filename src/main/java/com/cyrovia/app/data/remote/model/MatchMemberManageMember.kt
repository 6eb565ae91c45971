/*
 * Describes a user's role and status in a match; joinedAt is kept as a string, not as a number
 * like MatchMemberDto's join_time.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

data class MatchMemberManageMember(
    @SerializedName("match_id")
    val matchId: String?,
    @SerializedName("user_id")
    val userId: String?,
    @SerializedName("role")
    val role: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("joined_at")
    val joinedAt: String?
)
