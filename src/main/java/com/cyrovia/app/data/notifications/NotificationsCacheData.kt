/*
 * Bundles a userId with its list of cached notification items and a cachedAt number, for
 * serialization.
 */
package com.cyrovia.app.data.notifications

import kotlinx.serialization.Serializable

@Serializable
data class NotificationsCacheData(
    val userId: String,
    val items: List<CachedNotificationItem>,
    val cachedAt: Long
)
