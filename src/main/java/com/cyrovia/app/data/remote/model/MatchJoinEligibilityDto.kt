/*
 * States whether the user may join a match and, if not, why, including the compared skill levels.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so an absent key stays null.
 */
data class MatchJoinEligibilityDto(
    @SerializedName("eligible") val eligible: Boolean? = null,
    @SerializedName("error_code") val errorCode: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("action") val action: String? = null,
    @SerializedName("required_level") val requiredLevel: String? = null,
    @SerializedName("current_level") val currentLevel: String? = null,
    @SerializedName("current_level_label") val currentLevelLabel: String? = null
)
