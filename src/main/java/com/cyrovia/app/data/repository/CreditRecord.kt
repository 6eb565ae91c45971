/*
 * One credit-score change for a user, mapped by Gson from snake_case and $-prefixed keys. Gson
 * neither reads nor writes the @Transient type, reason and multiplier fields.
 */
package com.cyrovia.app.data.repository

import com.google.gson.annotations.SerializedName

data class CreditRecord(
    @SerializedName("\$id") val id: String,
    @SerializedName("user_id") val userId: String,
    @SerializedName("match_id") val matchId: String?,
    @Transient val type: String? = null,
    @Transient val reason: String? = null,
    @SerializedName("reason_text") val reasonText: String?,
    @SerializedName("score_change") val scoreChange: Int,
    @SerializedName("score_before") val scoreBefore: Int,
    @SerializedName("score_after") val scoreAfter: Int,
    @Transient val multiplier: Double = 0.0,
    @SerializedName("\$createdAt") val createdAt: String?
)
