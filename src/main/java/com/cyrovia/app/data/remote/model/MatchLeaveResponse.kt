/*
 * Gson-mapped reply with a status code and an optional message, match, member and credit
 * deduction.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

data class MatchLeaveResponse(
    @SerializedName("code")
    val code: Int,
    @SerializedName("message")
    val message: String?,
    @SerializedName("match")
    val match: MatchLeaveMatch?,
    @SerializedName("member")
    val member: MatchLeaveMember?,
    @SerializedName("credit_deduction")
    val creditDeduction: Int? = null
)
