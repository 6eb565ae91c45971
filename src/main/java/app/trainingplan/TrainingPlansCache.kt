package app.trainingplan

import android.content.Context
import bi.d_2
import com.cyrovia.app.data.trainingplan.TrainingPlansCacheData
import jh.m
import app.chat.ui.l

class TrainingPlansCache(
    val context: Context,
    val json: d_2
) {

    // Entries older than MAX_AGE_MS are dropped; those older than STALE_AFTER_MS are flagged stale
    suspend fun loadCachedPlans(userId: String?): TrainingPlansCacheResult? {
        val prefs = context.trainingPlansDataStore.n().m()
        val cachedUserId = prefs.c(CacheKeys.USER_ID)
        // Data cached for another user is never returned. A null userId never matches.
        if (cachedUserId == null || cachedUserId != userId) return null
        val storedJson = prefs.c(CacheKeys.ITEMS) ?: return null
        val cachedAt = prefs.c(CacheKeys.CACHED_AT) ?: return null
        val age = System.currentTimeMillis() - cachedAt
        // Expired entries are wiped from the store, not merely skipped.
        if (age > MAX_AGE_MS) {
            clear()
            return null
        }
        return try {
            val data: TrainingPlansCacheData = json.a(storedJson, TrainingPlansCacheData.serializer())
            TrainingPlansCacheResult(
                items = data.items,
                cachedAt = cachedAt,
                isStale = age > STALE_AFTER_MS
            )
        } catch (e: Exception) {
            // Unparseable data is also cleared, so the same failure isn't hit on every load.
            clear()
            null
        }
    }

    suspend fun clear() {
        context.trainingPlansDataStore.l { it.clear() }
    }

    private companion object {
        /**
         * These are 24 hours and 2 minutes. A 5-minute-old entry is returned with isStale true.
         */
        const val MAX_AGE_MS = 86_400_000L
        const val STALE_AFTER_MS = 120_000L
    }
}
