/*
 * Outcome of joining a match, where counts may be null and member status defaults to joined.
 */
package com.cyrovia.app.model

data class MatchJoinResult(
    val alreadyJoined: Boolean,
    val participantCount: Int?,
    val participantCapacity: Int?,
    val memberStatus: String = MEMBER_STATUS_JOINED,
) {
    /**
     * True only for "pending", ignoring case and surrounding whitespace, so " Pending " counts.
     */
    val pendingApproval: Boolean
        get() = memberStatus.trim().equals(MEMBER_STATUS_PENDING, ignoreCase = true)

    companion object {
        const val MEMBER_STATUS_JOINED = "joined"
        const val MEMBER_STATUS_PENDING = "pending"
    }
}
