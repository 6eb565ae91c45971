/*
 * Holds the outcome of a member-management action on a match; every field except matchId may be
 * null.
 */
package com.cyrovia.app.model

data class MatchMemberManageResult(
    val matchId: String,
    val participantCount: Int?,
    val participantCapacity: Int?,
    val targetUserId: String?,
    val memberStatus: String?,
    val action: String?
)
