/*
 * Serializable notification record; only id, title and body are required, and the rest default to
 * null, an empty string, zero, false or an empty map.
 */
package app.model

import kotlinx.serialization.Serializable

@Serializable
data class NotificationItem(
    val id: String,
    val title: String,
    val body: String,
    val type: String? = null,
    val category: String? = null,
    val refType: String? = null,
    val refId: String? = null,
    val createdAtIso: String = "",
    val createdAtMillis: Long = 0L,
    val isRead: Boolean = false,
    val extraData: Map<String, String> = emptyMap(),
)
