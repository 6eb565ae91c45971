/*
 * Declares the preferences DataStore that holds the notifications cache, and turns one cached
 * entry into a NotificationItem. The mapping copies every field one to one, except that the raw
 * extra data JSON is also parsed into the extraData map.
 */
package notifications

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore
import app.chat.ui.parseJsonMap
import com.cyrovia.app.data.notifications.CachedNotificationItem

/**
 * The delegate gives every Context the same store for this file name, so reader and writer see one
 * shared cache.
 */
val Context.notificationsDataStore by preferencesDataStore("notifications_cache")

fun toNotificationItem(item: CachedNotificationItem): NotificationItem {
    return NotificationItem(
        id = item.id,
        title = item.title,
        body = item.body,
        type = item.type,
        category = item.category,
        refType = item.refType,
        refId = item.refId,
        createdAtIso = item.createdAtIso,
        createdAtMillis = item.createdAtMillis,
        isRead = item.isRead,
        extraData = parseJsonMap(item.rawExtraData),
        rawExtraData = item.rawExtraData
    )
}
