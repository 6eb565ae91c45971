/*
 * Describes whether a join is allowed; every field has a default, so a payload missing fields
 * decodes as eligible with null details.
 */
package com.cyrovia.app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The error and level fields use snake_case wire keys through SerialName.
 */
@Serializable
data class JoinEligibility(
    val eligible: Boolean = true,
    @SerialName("error_code") val errorCode: String? = null,
    val message: String? = null,
    val action: String? = null,
    @SerialName("required_level") val requiredLevel: String? = null,
    @SerialName("current_level") val currentLevel: String? = null,
    @SerialName("current_level_label") val currentLevelLabel: String? = null,
)
