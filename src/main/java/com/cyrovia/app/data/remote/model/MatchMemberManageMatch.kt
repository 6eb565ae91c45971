/*
 * Reports a match's participant count and capacity; every field is nullable, so a reply may leave
 * any of them out.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

data class MatchMemberManageMatch(
    @SerializedName("match_id")
    val matchId: String?,
    @SerializedName("participant_count")
    val participantCount: Int?,
    @SerializedName("participant_capacity")
    val participantCapacity: Int?
)
