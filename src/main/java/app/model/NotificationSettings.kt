/*
 * Serializable notification preferences where every toggle defaults to on except
 * quietHoursEnabled, and both quiet-hour bounds are strings defaulting to null.
 */
package app.model

import kotlinx.serialization.Serializable

@Serializable
data class NotificationSettings(
    val pushEnabled: Boolean = true,
    val likeEnabled: Boolean = true,
    val commentEnabled: Boolean = true,
    val followEnabled: Boolean = true,
    val systemEnabled: Boolean = true,
    val quietHoursEnabled: Boolean = false,
    val quietHoursStart: String? = null,
    val quietHoursEnd: String? = null
)
