package com.cyrovia.app.data.repository

import app.auth.AppwriteFunctionCaller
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
        authGuard.executeSuspendable(
            functionId = FunctionIds.ME_DASHBOARD_DATA,
            path = "/",
            method = "POST",
            body = JSONObject().put("cache_key", cacheKey).toString(),
        ) { execution ->
            MeDashboardData.fromJson(execution.responseBody)
        }
    }
}
