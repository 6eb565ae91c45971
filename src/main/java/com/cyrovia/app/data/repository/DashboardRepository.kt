package com.cyrovia.app.data.repository

import app.auth.AppwriteFunctionCaller
import app.coach.CoachAccessState
import com.cyrovia.app.data.appwrite.AppwriteConfig
import com.cyrovia.app.data.remote.model.MeDashboardData
import com.cyrovia.app.model.HostCapabilities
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

    /** Coach flags from the dashboard's coach and classes sections; a missing section reads false. */
    suspend fun fetchCoachAccess(): Result<CoachAccessState> = fetchDashboard("").map { dashboard ->
        CoachAccessState(
            dashboard.coach?.isCoach == true,
            dashboard.coach?.toolsEnabled == true,
            dashboard.classes?.hasAny == true,
        )
    }

    /** What the user may host: match-create-v2 answers the host_capabilities action. */
    suspend fun fetchCapabilities(): Result<HostCapabilities> = withContext(Dispatchers.IO) {
        runCatching {
            val response = JSONObject(
                authGuard.executeFunction("match-create-v2", JSONObject().put("action", "host_capabilities").toString()),
            )
            if (!response.optBoolean("ok", response.optBoolean("success"))) {
                throw IllegalStateException(response.optString("message", "host_capabilities failed"))
            }
            val data = response.optJSONObject("data") ?: JSONObject()
            HostCapabilities(
                identityVerified = data.optBoolean("identity_verified"),
                canHostFemaleOnly = data.optBoolean("can_host_female_only"),
                canHostVerifiedOnly = data.optBoolean("can_host_verified_only"),
                femaleOnlyHint = data.optString("female_only_hint").takeIf { data.has("female_only_hint") && it.isNotBlank() },
                verifiedOnlyHint = data.optString("verified_only_hint").takeIf { data.has("verified_only_hint") && it.isNotBlank() },
            )
        }
    }

    /** The dashboard of [userId]; the id is the cache key the function is given. */
    suspend fun fetchMeDashboard(userId: String): Result<MeDashboardData> = fetchDashboard(userId)
}
