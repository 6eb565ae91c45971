/*
 * Gson model of credit recovery limits: weekly items for training and post likes, monthly items
 * for invites and host success, and the month's recovery total against its limit.
 */
package com.cyrovia.app.data.repository

import com.google.gson.annotations.SerializedName

data class RecoveryLimitsData(
    @SerializedName("weekly_training") val weeklyTraining: RecoveryLimitItem,
    @SerializedName("weekly_post_likes") val weeklyPostLikes: RecoveryLimitItem,
    @SerializedName("monthly_invite") val monthlyInvite: RecoveryLimitItem,
    @SerializedName("monthly_host_success") val monthlyHostSuccess: RecoveryLimitItem,
    @SerializedName("monthly_recovery_total") val monthlyRecoveryTotal: Int,
    @SerializedName("monthly_recovery_limit") val monthlyRecoveryLimit: Int
)
