/*
 * A user's credit state as Gson maps it, with match counts, 30-day violations and a
 * consecutive-good count.
 */
package com.cyrovia.app.data.repository

import com.google.gson.annotations.SerializedName

/**
 * scoreForLevel reads only creditLevel and ignores creditScore. A user at level B with a score of
 * 812 still gets 850, and a lowercase "b" gets null.
 */
data class UserCredit(
    @SerializedName("user_id") val userId: String,
    @SerializedName("credit_score") val creditScore: Int,
    @SerializedName("credit_level") val creditLevel: String,
    @SerializedName("total_matches") val totalMatches: Int,
    @SerializedName("completed_matches") val completedMatches: Int,
    @SerializedName("violation_count_30d") val violationCount30d: Int,
    @SerializedName("last_violation_at") val lastViolationAt: String?,
    @SerializedName("consecutive_good") val consecutiveGood: Int
) {
    /** Representative score of the current credit level, or null for an unknown level. */
    fun scoreForLevel(): Int? = when (creditLevel) {
        "A" -> 950
        "B" -> 850
        "C" -> 700
        "D" -> 550
        "F" -> 400
        else -> null
    }
}
