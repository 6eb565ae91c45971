/*
 * Outcome of leaving a match, where every field but the match id is nullable.
 */
package com.cyrovia.app.model

data class MatchLeaveResult(
    val matchId: String,
    val participantCount: Int?,
    val participantCapacity: Int?,
    val memberStatus: String?,
    val creditDeduction: Int? = null,
)
