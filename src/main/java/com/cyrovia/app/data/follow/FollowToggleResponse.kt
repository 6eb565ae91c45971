/*
 * Serializable envelope pairing a code and message with optional FollowToggleData.
 */
package com.cyrovia.app.data.follow

import kotlinx.serialization.Serializable

@Serializable
data class FollowToggleResponse(
    val code: Int,
    val message: String,
    val data: FollowToggleData? = null
)
