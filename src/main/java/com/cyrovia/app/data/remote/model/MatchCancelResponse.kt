/*
 * Reply to a cancel request, pairing a status code and message with the affected match, which may
 * be null.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

data class MatchCancelResponse(
    @SerializedName("code") val code: Int,
    @SerializedName("message") val message: String?,
    @SerializedName("match") val match: MatchCancelMatch?
)
