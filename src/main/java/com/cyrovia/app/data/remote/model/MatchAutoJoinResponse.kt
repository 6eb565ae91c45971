/*
 * Reply to an auto-join request: a status code, a message and the joined match's id when one is
 * given.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

data class MatchAutoJoinResponse(
    @SerializedName("code") val code: Int,
    @SerializedName("message") val message: String,
    @SerializedName("match_id") val matchId: String? = null
)
