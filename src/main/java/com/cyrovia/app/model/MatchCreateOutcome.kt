/*
 * Result of creating a match: possibly null id, review flag, notice and reason.
 */
package com.cyrovia.app.model

data class MatchCreateOutcome(
    val matchId: String?,
    val underReview: Boolean,
    val reviewNotice: String?,
    val reviewReason: String?
)
