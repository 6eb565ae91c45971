package app.dalvotra

import android.content.Context
import androidx.datastore.preferences.core.edit
import app.dalvotra.DalvoTraKeys.cacheDataKey
import app.dalvotra.DalvoTraKeys.cacheTimestampKey
import app.dalvotra.DalvoTraKeys.cacheUserIdKey
import com.cyrovia.app.model.Circle
import com.cyrovia.app.data.circles.MyCirclesCacheData
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.Json

class MyCirclesCache(
    private val context: Context,
    private val json: Json,
) {
    /**
     * Get cached circles if available and not expired.
     * Returns null if no valid cache exists.
     */
    suspend fun getCachedCircles(userId: String): MyCirclesCacheResult? {
        val prefs = context.myCirclesDataStore.data.first()
        val cachedUserId = prefs[cacheUserIdKey]
        
        // Verify cache belongs to current user
        if (cachedUserId != userId) {
            // A cache saved for another user is ignored but left in place.
            return null
        }

        val cachedJson = prefs[cacheDataKey] ?: return null
        val cachedAt = prefs[cacheTimestampKey] ?: return null
        
        val now = System.currentTimeMillis()
        // A clock set back below the saved time gives a negative age, which counts as fresh.
        val age = now - cachedAt
        // 86,400,000 ms is 24 hours; older entries are removed rather than returned.
        val absoluteStale = age > 86_400_000L

        // Don't use cache if it's too old (24 hours)
        if (absoluteStale) {
            clear()
            return null
        }

        return try {
            // A decode failure clears all keys, including the user id and timestamp.
            val cacheData = json.decodeFromString(MyCirclesCacheData.serializer(), cachedJson)
            // Stale entries are still returned so callers can show them and refresh; 300,000 ms is
            // five minutes.
            MyCirclesCacheResult(
                createdCircles = cacheData.createdCircles,
                joinedCircles = cacheData.joinedCircles,
                cachedAt = cachedAt,
                isStale = age > 300_000L, // Consider stale after 5 minutes
            )
        } catch (e: Exception) {
            // Corrupted cache, clear it
            clear()
            null
        }
    }

    /**
     * Save circles to cache
     */
    suspend fun saveCircles(
        userId: String,
        createdCircles: List<Circle>,
        joinedCircles: List<Circle>,
    ) {
        val cacheData = MyCirclesCacheData(
            userId = userId,
            createdCircles = createdCircles,
            joinedCircles = joinedCircles,
            cachedAt = System.currentTimeMillis(),
        )
        
        val jsonString = json.encodeToString(MyCirclesCacheData.serializer(), cacheData)
        // All three keys change in one edit, so a reader never sees one user's id with another
        // user's payload.
        context.myCirclesDataStore.edit { prefs ->
            prefs[cacheDataKey] = jsonString
            prefs[cacheUserIdKey] = userId
            // Matches the cachedAt stored inside the JSON payload.
            prefs[cacheTimestampKey] = cacheData.cachedAt
        }
    }

    /**
     * Clear the cache (also when it is expired or corrupted)
     */
    suspend fun clear() {
        // Removes every key, whichever user they were saved for.
        context.myCirclesDataStore.edit { it.clear() }
    }
}
