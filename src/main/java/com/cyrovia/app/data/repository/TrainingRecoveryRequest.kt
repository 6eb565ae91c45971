/*
 * Request body claiming credit recovery for a training plan, with its actual and planned
 * durations.
 */
package com.cyrovia.app.data.repository

import com.google.gson.annotations.SerializedName

internal data class TrainingRecoveryRequest(
    @SerializedName("plan_id") val planId: String,
    @SerializedName("actual_duration") val actualDuration: Int,
    @SerializedName("plan_duration") val planDuration: Int
)
