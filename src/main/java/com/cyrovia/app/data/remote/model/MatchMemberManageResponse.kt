/*
 * Reply to a member-management request, carrying a numeric code with an optional message, action,
 * match summary and member record; only code is non-nullable.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

data class MatchMemberManageResponse(
    @SerializedName("code")
    val code: Int,
    @SerializedName("message")
    val message: String?,
    @SerializedName("action")
    val action: String?,
    @SerializedName("match")
    val match: MatchMemberManageMatch?,
    @SerializedName("member")
    val member: MatchMemberManageMember?
)
