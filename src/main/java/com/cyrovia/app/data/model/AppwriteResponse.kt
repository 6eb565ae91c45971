/*
 * Generic kotlinx-serializable envelope pairing a numeric code and message with a typed data
 * payload.
 */
package com.cyrovia.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class AppwriteResponse<T>(
    val code: Int,
    val message: String,
    val data: T
)
