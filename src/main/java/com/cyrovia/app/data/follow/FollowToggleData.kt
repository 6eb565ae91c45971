/*
 * Serializable payload with one flag, isFollowing, nested inside FollowToggleResponse's data
 * field.
 */
package com.cyrovia.app.data.follow

import kotlinx.serialization.Serializable

@Serializable
data class FollowToggleData(
    val isFollowing: Boolean
)
