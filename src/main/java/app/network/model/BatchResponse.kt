/*
 * Serializable batch outcome with success and failure counts and an optional list of per-item
 * BatchError entries.
 */
package app.network.model

import kotlinx.serialization.Serializable

@Serializable
data class BatchResponse(
    val success: Int,
    val failed: Int,
    val errors: List<BatchError>? = null
)
