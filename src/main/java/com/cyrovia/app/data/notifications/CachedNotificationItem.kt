/*
 * Describes one cached notification for kotlinx.serialization, keeping its creation time as ISO
 * text and as milliseconds; fields that default to null may be left out of encoded input.
 */
package com.cyrovia.app.data.notifications

import kotlinx.serialization.Serializable

@Serializable
data class CachedNotificationItem(
    val id: String,
    val title: String,
    val body: String,
    val type: String? = null,
    val category: String? = null,
    val refType: String? = null,
    val refId: String? = null,
    val createdAtIso: String,
    val createdAtMillis: Long,
    val isRead: Boolean,
    val rawExtraData: String? = null,
)
