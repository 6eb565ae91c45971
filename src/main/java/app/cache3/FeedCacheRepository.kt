/*
 * Caches feed lists in the tm_feed_cache DataStore as one JSON string and one save timestamp for
 * each tab and city pair. write serializes the list and stores both values in a single edit. read
 * takes the latest snapshot and returns null if either key is missing, if the entry is older than
 * an hour, or if decoding fails.
 */
package app.cache3

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.cyrovia.app.data.model.FeedTab
import com.cyrovia.app.data.model.FeedUiItem
import kotlinx.coroutines.flow.first
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Feed 缓存仓库：按 tab + city 存与取。过期 1 小时返回 null。
 * JSON 用同一 Json 实例序列化/反序列化。
 */
class FeedCacheRepository(context: Context) {

    private val dataStore = context.feedCacheDataStore

    private val json = Json(builderAction = configureFeedCacheJson)

    private val listSerializer = ListSerializer(FeedUiItem.serializer())

    suspend fun read(tab: FeedTab, city: String?): Cached? {
        val keys = keysFor(tab, city)
        val prefs = dataStore.data.first()
        val contentJson = prefs[keys.first] ?: return null
        val timestamp = prefs[keys.second] ?: return null
        // Example: an entry saved at 1,000 ms and read at 3,601,001 ms has 3,600,001 ms elapsed,
        // which is over the TTL, so read returns null; exactly one hour still returns the entry.
        if (System.currentTimeMillis() - timestamp > CACHE_TTL_MS) return null
        return runCatching {
            Cached(json.decodeFromString(listSerializer, contentJson), timestamp)
        }.getOrNull()
    }

    suspend fun write(tab: FeedTab, city: String?, items: List<FeedUiItem>) {
        // An empty list never overwrites an earlier cache.
        if (items.isEmpty()) return
        val keys = keysFor(tab, city)
        val contentJson = runCatching { json.encodeToString(listSerializer, items) }.getOrNull() ?: return
        dataStore.edit { prefs ->
            prefs[keys.first] = contentJson
            prefs[keys.second] = System.currentTimeMillis()
        }
    }

    companion object {
        private const val CACHE_TTL_MS = 3_600_000L

        private fun keysFor(tab: FeedTab, city: String?): Pair<Preferences.Key<String>, Preferences.Key<Long>> {
            // A null city becomes empty, so a null city and an empty city share one entry.
            val normalized = "v3_${tab.name}_${city.orEmpty()}"
            return Pair(
                stringPreferencesKey("feed_$normalized"),
                longPreferencesKey("feed_${normalized}_ts"),
            )
        }
    }
}
