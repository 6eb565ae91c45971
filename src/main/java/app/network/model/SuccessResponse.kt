/*
 * Serializable acknowledgement whose success field defaults to true and whose message is optional.
 */
package app.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SuccessResponse(
    val success: Boolean = true,
    val message: String? = null)
