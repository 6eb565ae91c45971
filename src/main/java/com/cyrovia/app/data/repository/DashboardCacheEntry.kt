package com.cyrovia.app.data.repository

import com.cyrovia.app.data.remote.model.MeDashboardData

/**
 * Keeps a dashboard payload with its cache key and its expiry in milliseconds.
 */
data class DashboardCacheEntry(
    val cacheKey: String,
    val payload: MeDashboardData,
    val expiresAtMs: Long,
)
