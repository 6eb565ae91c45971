package app.profile

import android.content.Context
import app.feedback.FeedbackEdit
import com.cyrovia.app.data.profile.MyPostsCacheData

/**
 * 본인 게시물 캐시 스토어
 */
class MyPostsCacheStore(
    val context: Context,
    val json: bi.d_2
) {
    suspend fun clear() {
        r0.m_2.l(context.myPostsDataStore, FeedbackEdit(2, null, 9))
    }

    suspend fun loadCache(cacheKey: String): MyPostsCacheResult? {
        val prefs = jh.o0.m(context.myPostsDataStore.n())
        val userId = prefs.c(KeyPathEntry.USER_ID)
        // The cache belongs to a single user; another user's key returns null and leaves the
        // stored data in place.
        if (userId == null || userId != cacheKey) return null
        val raw = prefs.c(KeyPathEntry.DATA) ?: return null
        val timestamp = prefs.c(KeyPathEntry.CACHED_AT) ?: return null
        // A timestamp later than the current time gives a negative age, so the cache counts as
        // fresh.
        val ttl = System.currentTimeMillis() - timestamp
        if (ttl > 86400000L) { // older than 24 hours
            clear()
            return null
        }
        return try {
            val parsed = json.a(raw, MyPostsCacheData.serializer())
            MyPostsCacheResult(
                items = parsed.items,
                nextCursor = parsed.nextCursor,
                cachedAt = timestamp,
                isStale = ttl > 120000L // older than 2 minutes
            )
        } catch (e: Exception) {
            // Data that fails to parse is deleted so that later loads do not keep failing on it.
            clear()
            null
        }
    }
}
