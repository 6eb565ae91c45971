/*
 * Generic serializable envelope holding a success flag, optional typed data, an optional ApiError
 * and an optional message.
 */
package app.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ApiResponse<T>(
    val success: Boolean,
    val data: T? = null,
    val error: ApiError? = null,
    val message: String? = null)
