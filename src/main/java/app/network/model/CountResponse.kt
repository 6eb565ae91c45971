package app.network.model

import kotlinx.serialization.Serializable

/**
 * Response wrapper cho count
 */
@Serializable
data class CountResponse(
    val count: Int)
