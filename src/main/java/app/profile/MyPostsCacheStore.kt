/*
 * Keeps one user's first page of own posts as a JSON string in a preferences DataStore, together
 * with the owning user id and the save time. save writes all three entries, and loadCache reads
 * them back, rejects another user's data, deletes entries older than a day and marks entries older
 * than two minutes as stale.
 */
package app.profile

import android.content.Context
import androidx.datastore.preferences.core.edit
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.profile.MyPostsCacheData
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.Json

/**
 * 본인 게시물 캐시 스토어
 */
class MyPostsCacheStore(
    val context: Context,
    val json: Json
) {
    suspend fun clear() {
        context.myPostsDataStore.edit { it.clear() }
    }

    suspend fun loadCache(cacheKey: String): MyPostsCacheResult? {
        val prefs = context.myPostsDataStore.data.first()
        val userId = prefs[MyPostsCacheKeys.userIdKey]
        // Only one user's cache is held at a time, and a different key returns null without
        // deleting the stored data.
        if (userId == null || userId != cacheKey) return null
        val raw = prefs[MyPostsCacheKeys.dataKey] ?: return null
        val timestamp = prefs[MyPostsCacheKeys.timestampKey] ?: return null
        // Despite the name, this is the cache age in milliseconds; a clock set back makes it
        // negative, which counts as fresh.
        val ttl = System.currentTimeMillis() - timestamp
        if (ttl > 86400000L) { // older than 24 hours
            clear()
            return null
        }
        return try {
            val parsed = json.decodeFromString(MyPostsCacheData.serializer(), raw)
            // Example: data saved three minutes ago has an age of 180000 ms, so it passes the
            // 24-hour check but exceeds 120000, and the result comes back with isStale true.
            MyPostsCacheResult(
                items = parsed.items,
                nextCursor = parsed.nextCursor,
                cachedAt = timestamp,
                isStale = ttl > 120000L // older than 2 minutes
            )
        } catch (e: Exception) {
            // Data that cannot be decoded is wiped, so the next load does not fail the same way.
            clear()
            null
        }
    }

    /** The cached posts of [userId], or null when there is no valid cache. */
    suspend fun load(userId: String): List<FeedUiItem>? = loadCache(userId)?.items

    /** Caches the first page of the user's own posts. */
    suspend fun save(userId: String, items: List<FeedUiItem>, nextCursor: String? = null) {
        val data = MyPostsCacheData(userId, items, nextCursor, System.currentTimeMillis())
        val raw = json.encodeToString(MyPostsCacheData.serializer(), data)
        // All three keys are written in one edit, so loadCache sees data, owner and timestamp from
        // the same save.
        context.myPostsDataStore.edit { prefs ->
            prefs[MyPostsCacheKeys.dataKey] = raw
            prefs[MyPostsCacheKeys.userIdKey] = userId
            prefs[MyPostsCacheKeys.timestampKey] = data.cachedAt
        }
    }
}
