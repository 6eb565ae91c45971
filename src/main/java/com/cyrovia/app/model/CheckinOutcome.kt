package com.cyrovia.app.model

/**
 * 체크인 결과.
 */
data class CheckinOutcome(
    val late: Boolean,
    val message: String?,
    val alreadyCheckedIn: Boolean,
    val newBadges: List<NewBadge>
)
