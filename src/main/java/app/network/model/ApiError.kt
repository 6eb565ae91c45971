/*
 * Serializable error payload: a numeric code and message, plus optional type and string-keyed
 * details.
 */
package app.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ApiError(
    val code: Int,
    val message: String,
    val type: String? = null,
    val details: Map<String, String>? = null)
