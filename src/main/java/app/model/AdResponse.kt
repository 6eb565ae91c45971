/*
 * Serializable envelope with a success flag, an optional AdDto list and an optional error message.
 */
package app.model

import kotlinx.serialization.Serializable

@Serializable
data class AdResponse(
    val success: Boolean,
    val data: List<AdDto>? = null,
    val error: String? = null
)
