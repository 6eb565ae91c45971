/*
 * Keeps one user's training plan list in a preferences DataStore as a JSON string, next to the
 * owner's user id and save time. load returns it only for the same user id and within the maximum
 * age, flagging it stale past the shorter threshold; a missing key yields null, while too old or
 * undecodable data also erases the whole store.
 */
package app.trainingplan

import android.content.Context
import androidx.datastore.preferences.core.edit
import com.cyrovia.app.data.trainingplan.TrainingPlansCacheData
import com.cyrovia.app.model.TrainingPlan
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.Json

class TrainingPlansCache(
    val context: Context,
    val json: Json
) {

    // Entries older than MAX_AGE_MS are dropped; those older than STALE_AFTER_MS are flagged stale
    suspend fun load(userId: String?): TrainingPlansCacheResult? {
        val prefs = context.trainingPlansDataStore.data.first()
        val cachedUserId = prefs[CacheKeys.USER_ID]
        // A null userId never matches: a null stored id returns here, and a stored string never
        // equals null.
        if (cachedUserId == null || cachedUserId != userId) return null
        val storedJson = prefs[CacheKeys.ITEMS] ?: return null
        val cachedAt = prefs[CacheKeys.CACHED_AT] ?: return null
        val age = System.currentTimeMillis() - cachedAt
        if (age > MAX_AGE_MS) {
            clear()
            return null
        }
        return try {
            val data: TrainingPlansCacheData = json.decodeFromString(TrainingPlansCacheData.serializer(), storedJson)
            TrainingPlansCacheResult(
                items = data.items,
                cachedAt = cachedAt,
                isStale = age > STALE_AFTER_MS
            )
        } catch (e: Exception) {
            clear()
            null
        }
    }

    /** Caches the user's first page of plans. */
    suspend fun save(userId: String, items: List<TrainingPlan>) {
        // cachedAt is taken once and written both inside the JSON and as its own key, which load
        // reads for the age check.
        val data = TrainingPlansCacheData(userId, items, System.currentTimeMillis())
        val raw = json.encodeToString(TrainingPlansCacheData.serializer(), data)
        context.trainingPlansDataStore.edit { prefs ->
            prefs[CacheKeys.USER_ID] = userId
            prefs[CacheKeys.ITEMS] = raw
            prefs[CacheKeys.CACHED_AT] = data.cachedAt
        }
    }

    suspend fun clear() {
        context.trainingPlansDataStore.edit { it.clear() }
    }

    private companion object {
        /**
         * One day in milliseconds; STALE_AFTER_MS below is two minutes.
         */
        const val MAX_AGE_MS = 86_400_000L
        const val STALE_AFTER_MS = 120_000L
    }
}
