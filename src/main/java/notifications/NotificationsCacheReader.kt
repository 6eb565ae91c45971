/*
 * Reads the cached notification list back for one user and returns null whenever the cache belongs
 * to another user, lacks data or timestamp, is older than a day or fails to decode. Expired or
 * undecodable data is wiped through clearCache before null is returned. A usable cache comes back
 * with a stale flag once it is older than two minutes.
 */
package notifications

import android.content.Context
import androidx.datastore.preferences.core.edit
import com.cyrovia.app.data.notifications.NotificationsCacheData
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.Json

class NotificationsCacheReader(
    val context: Context,
    val json: Json
) {
    suspend fun readCache(expectedUserId: String): NotificationsCacheResult? {
        val prefs = context.notificationsDataStore.data.first()
        
        // Check userId matches
        val cachedUserId = prefs[NotificationsCacheKeys.USER_ID_KEY]
        // A cache written for a different user is ignored but left in place.
        if (cachedUserId == null || cachedUserId != expectedUserId) {
            return null
        }
        
        // Check data exists
        val cachedData = prefs[NotificationsCacheKeys.DATA_KEY] ?: return null
        val cachedAtMillis = prefs[NotificationsCacheKeys.TIMESTAMP_KEY] ?: return null
        
        // Check if expired (24 hours)
        val ageMillis = System.currentTimeMillis() - cachedAtMillis
        // 86_400_000 ms is 24 hours; an entry saved 25 hours ago gives 90_000_000 and is cleared.
        // A timestamp in the future gives a negative age, which counts as neither expired nor
        // stale.
        if (ageMillis > 86_400_000L) {
            clearCache()
            return null
        }
        
        // Parse cached data
        return try {
            val cacheData = json.decodeFromString(NotificationsCacheData.serializer(), cachedData)
            
            NotificationsCacheResult(
                cacheData.items.map { toNotificationItem(it) },
                cachedAtMillis,
                // Stale after two minutes
                ageMillis > 120_000L
            )
        } catch (e: Exception) {
            // Undecodable content is removed so the next read does not fail on it again.
            clearCache()
            null
        }
    }
    
    suspend fun clearCache() {
        context.notificationsDataStore.edit { it.clear() }
    }
}
