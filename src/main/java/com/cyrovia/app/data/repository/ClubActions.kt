package com.cyrovia.app.data.repository

import com.cyrovia.app.data.remote.model.MeDashboardData
import kotlinx.coroutines.sync.withLock

internal object ClubActions {

    // Serves the cached dashboard while it is still fresh for this key; otherwise fetches it
    // and caches it for 30 seconds.
    suspend fun DashboardRepository.load(cacheKey: String, endpoint: String): MeDashboardData {
        // The whole check-and-fetch runs under the mutex, so concurrent callers wait for one fetch
        // instead of each calling the endpoint.
        return mutex.withLock {
            val now = System.currentTimeMillis()
            val cached = cache
            when {
                cached != null && cached.cacheKey == cacheKey && cached.expiresAtMs > now -> cached.payload
                else -> {
                    val fresh = fetchDashboard(endpoint)
                    // Only one entry is kept, so a different key replaces it. Expiry counts from
                    // before the fetch.
                    cache = DashboardCacheEntry(
                        cacheKey = cacheKey,
                        payload = fresh,
                        expiresAtMs = now + 30_000L
                    )
                    fresh
                }
            }
        }
    }
}
