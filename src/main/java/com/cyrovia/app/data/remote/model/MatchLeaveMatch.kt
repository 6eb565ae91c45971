/*
 * Carries a match id with its participant count and capacity.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Annotations map snake_case keys onto camelCase properties.
 */
data class MatchLeaveMatch(
    @SerializedName("match_id")
    val matchId: String?,
    @SerializedName("participant_count")
    val participantCount: Int?,
    @SerializedName("participant_capacity")
    val participantCapacity: Int?
)
