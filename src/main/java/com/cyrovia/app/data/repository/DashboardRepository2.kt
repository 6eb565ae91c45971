/*
 * Loads the user's dashboard through the "tm-me-dashboard" function and keeps the latest result in
 * a single-entry cache for 60 seconds. loadDashboard first checks the cache without locking. It
 * then checks again under a mutex and only calls fetchDashboard on a miss, so a caller that waited
 * on the lock for the same key reuses the fresh entry. fetchDashboard rejects blank or
 * unsuccessful replies and fills missing match and social sections from the older stats block.
 */
package com.cyrovia.app.data.repository

import android.util.Log
import auth.AppwriteAuthGuard
import app.util.runInContext
import com.google.gson.Gson
import com.cyrovia.app.data.remote.model.MatchStats
import com.cyrovia.app.data.remote.model.MeDashboardData
import com.cyrovia.app.data.remote.model.MeDashboardResponse
import com.cyrovia.app.data.remote.model.SocialStats
import io.appwrite.services.Functions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

class DashboardRepository2(
    private val functions: Functions,
    private val appwriteAuthGuard: AppwriteAuthGuard,
    private val gson: Gson
) : RepositoryMarkerOne {
    /**
     * Holds only one entry, so a request for a different key replaces it.
     */
    private data class CachedDashboard(
        val cacheKey: String,
        val payload: MeDashboardData,
        val expiresAtMs: Long
    )

    private val dashboardCacheTtlMs = 60_000L
    /**
     * Volatile so the unlocked read in loadDashboard sees entries written under the mutex.
     */
    @Volatile
    private var dashboardCache: CachedDashboard? = null
    private val dashboardCacheMutex = Mutex()

    private suspend fun fetchDashboard(userId: String?): MeDashboardData {
        // A null or blank id sends an empty JSON object; otherwise it sends {"user_id": id}.
        val body = if (userId.isNullOrBlank()) "{}" else JSONObject().put("user_id", userId).toString()
        val execution = functions.createExecution("tm-me-dashboard", body, false)
        val raw = execution.responseBody
        if (raw.isBlank()) throw IllegalStateException("empty response")
        Log.d("TM_ME_DASHBOARD", "responseBody = $raw")

        val parsed = gson.fromJson(raw, MeDashboardResponse::class.java)
        // Reads "ok", then falls back to "success"; a reply with neither counts as a failure.
        val ok = parsed.ok ?: parsed.success ?: false
        val data = parsed.data
        if (!ok || data == null) {
            throw IllegalStateException(parsed.message ?: "Failed to load profile stats")
        }

        // Fall back to the legacy stats block when the newer sections are absent.
        val stats = data.stats
        // Example: hosted 3, no matchesJoined and a total of 10 gives joined 7; a total of 2 would
        // be clamped to 0 instead of -1.
        val matchStats = data.matchStats ?: stats?.let {
            val hosted = it.matchesHosted ?: 0
            MatchStats(hosted, it.matchesJoined ?: ((it.matchesTotal ?: 0) - hosted).coerceAtLeast(0))
        }
        val socialStats = data.socialStats ?: stats?.let {
            SocialStats(it.followersCount, it.followingCount, it.postsTotal, it.likesReceivedTotal)
        }

        return MeDashboardData(matchStats, socialStats, stats, data.coach, data.classes)
    }

    suspend fun loadDashboard(userId: String?): MeDashboardData {
        // Null and "" share the key "". The key is trimmed, but the untrimmed userId is what gets
        // sent.
        val normalizedCacheKey = userId?.trim() ?: ""
        val now = System.currentTimeMillis()
        val cached = dashboardCache
        if (cached != null && cached.cacheKey == normalizedCacheKey && cached.expiresAtMs > now) {
            return cached.payload
        }
        return appwriteAuthGuard.runInContext(Dispatchers.IO) {
            // Checked again because another caller may have filled the cache while this one waited
            // for the lock.
            dashboardCacheMutex.withLock {
                val current = dashboardCache
                if (current != null && current.cacheKey == normalizedCacheKey &&
                    current.expiresAtMs > System.currentTimeMillis()
                ) {
                    current.payload
                } else {
                    val dashboardData = fetchDashboard(userId)
                    // Expiry is counted from when the fetch finished, not from when the call
                    // started.
                    dashboardCache = CachedDashboard(
                        cacheKey = normalizedCacheKey,
                        payload = dashboardData,
                        expiresAtMs = System.currentTimeMillis() + dashboardCacheTtlMs
                    )
                    dashboardData
                }
            }
        }.getOrThrow()
    }
}
