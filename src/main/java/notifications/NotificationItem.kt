/*
 * Holds one notification as an immutable value; markAsRead returns a copy with isRead set to true
 * and leaves the original unchanged.
 */
package notifications

data class NotificationItem(
    val id: String,
    val title: String,
    val body: String,
    val type: String?,
    val category: String?,
    val refType: String?,
    val refId: String?,
    val createdAtIso: String,
    val createdAtMillis: Long,
    val isRead: Boolean,
    val extraData: Map<String, Any?>,
    val rawExtraData: String?
) {
    fun markAsRead() = copy(isRead = true)
}
