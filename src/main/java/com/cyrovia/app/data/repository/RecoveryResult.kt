/*
 * Outcome of a credit recovery. The mapped fields are nullable, and Gson skips the @Transient code
 * and message.
 */
package com.cyrovia.app.data.repository

import com.google.gson.annotations.SerializedName

data class RecoveryResult(
    @Transient val code: Int = 0,
    @Transient val message: String? = null,
    @SerializedName("credit_added") val creditAdded: Int?,
    @SerializedName("new_score") val newScore: Int?,
    @SerializedName("new_level") val newLevel: String?,
    @SerializedName("weekly_remaining") val weeklyRemaining: Int?
)
