/*
 * Maps an Appwrite NotificationDocument to a NotificationItem, keeping the raw timestamp and
 * extra-data strings next to their parsed forms.
 */
package app.chat.ui

import com.cyrovia.app.data.appwrite.NotificationDocument
import com.cyrovia.app.data.appwrite.parseAppwriteDatetime
import notifications.NotificationItem

fun NotificationDocument.toNotification(): NotificationItem {
    // A null or blank created_at becomes an empty createdAtIso and a createdAtMillis of 0; it is
    // never parsed.
    val createdAtRaw = created_at.orEmpty()
    return NotificationItem(
        id = notification_id,
        title = title,
        body = body,
        type = type,
        category = category,
        refType = ref_type,
        refId = ref_id,
        createdAtIso = createdAtRaw,
        createdAtMillis = createdAtRaw.takeIf { it.isNotBlank() }?.parseAppwriteDatetime() ?: 0L,
        isRead = is_read,
        extraData = parseJsonMap(extra_data),
        rawExtraData = extra_data,
    )
}
