/*
 * Match summary nested in a cancel response, giving the match id and its resulting status.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

data class MatchCancelMatch(
    @SerializedName("match_id") val matchId: String?,
    @SerializedName("status") val status: String?
)
