package com.cyrovia.app.data.repository

import app.auth.AppwriteFunctionCaller
import com.cyrovia.app.data.appwrite.AppwriteConfig
import com.cyrovia.app.data.remote.model.MeDashboardData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class DashboardRepository(
    private val authGuard: AppwriteFunctionCaller,
) {
    /**
     * Sends cacheKey as the JSON field cache_key and parses the reply into MeDashboardData on
     * Dispatchers.IO.
     */
    suspend fun fetchDashboard(cacheKey: String): Result<MeDashboardData> = withContext(Dispatchers.IO) {
        runCatching {
            val responseBody = authGuard.executeFunction(
                functionId = AppwriteConfig.FUNCTION_ID_TM_ME_DASHBOARD,
                body = JSONObject().put("cache_key", cacheKey).toString(),
            )
            MeDashboardData.fromJson(responseBody)
        }
    }

    /** The dashboard of [userId]; the id is the cache key the function is given. */
    suspend fun fetchMeDashboard(userId: String): Result<MeDashboardData> = fetchDashboard(userId)
}
