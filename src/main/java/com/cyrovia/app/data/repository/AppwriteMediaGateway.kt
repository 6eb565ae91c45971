/*
 * Wraps three server functions, each run on Dispatchers.IO inside the auth guard, and turns their
 * JSON replies into credit models. Each public fetch method runs a private Functions extension.
 * That extension sends a JSON-encoded argument map to a build-configured function id and parses
 * the response body as a JSON object. The overrides then unwrap the data field and map it with the
 * shared Gson instance, and mapCatching turns any parsing error there into a failed Result.
 */
package com.cyrovia.app.data.repository

import auth.AppwriteAuthGuard
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.cyrovia.app.BuildConfig
import app.util.runInContext
import io.appwrite.services.Account
import io.appwrite.services.Functions
import kotlinx.coroutines.Dispatchers

class AppwriteMediaGateway(
    private val appwriteAuthGuard: AppwriteAuthGuard,
    internal val account: Account,
    internal val functions: Functions
) : RepositoryMarkerThree, CreditRepository {

    internal val gson = Gson()

    /**
     * The arguments run offset then limit here, while the override below takes limit then offset
     * and passes them back in this order.
     */
    suspend fun fetchCredits(offset: Int, limit: Int): Result<JsonObject> = appwriteAuthGuard.runInContext(
        Dispatchers.IO
    ) { functions.callFunctionWithArgs(offset, limit) }

    suspend fun getCredits(): Result<JsonObject> = appwriteAuthGuard.runInContext(
        Dispatchers.IO
    ) { functions.callFunctionDefault() }

    suspend fun claimDailyCredits(): Result<JsonObject> = appwriteAuthGuard.runInContext(
        Dispatchers.IO
    ) { functions.callFunctionOnce() }

    /** Records come under data.records; without a has_more flag a full page means more may follow. */
    override suspend fun callFunctionWithArgs(limit: Int, offset: Int): Result<Pair<List<CreditRecord>, Boolean>> =
        fetchCredits(offset, limit).mapCatching { body ->
            val data = body.dataObject()
            // A missing records array yields an empty list rather than a failure.
            val records = data.getAsJsonArray("records")?.map { gson.fromJson(it, CreditRecord::class.java) }.orEmpty()
            // With no has_more and a limit of 20, a page of 20 records gives true and a page of 7
            // gives false.
            records to (data.get("has_more")?.asBoolean ?: (records.size >= limit))
        }

    override suspend fun callFunctionDefault(): Result<UserCredit> =
        getCredits().mapCatching { body -> gson.fromJson(body.dataObject(), UserCredit::class.java) }

    override suspend fun callFunctionOnce(): Result<RecoveryLimitsData> =
        claimDailyCredits().mapCatching { body -> gson.fromJson(body.dataObject(), RecoveryLimitsData::class.java) }

    /** The functions answer { success, data }; a bare object is read as the data itself. */
    private fun JsonObject.dataObject(): JsonObject = getAsJsonObject("data") ?: this

    /**
     * The fetch methods reach this extension rather than the same-named override because they call
     * it with functions as the explicit receiver.
     */
    private suspend fun Functions.callFunctionWithArgs(offset: Int, limit: Int): JsonObject {
        val json = createExecution(
            BuildConfig.APPWRITE_FUNCTION_CREDITS_ID,
            gson.toJson(mapOf("offset" to offset, "limit" to limit))
        )
        // A response body that is not a JSON object makes asJsonObject throw.
        return JsonParser.parseString(json.responseBody).asJsonObject
    }

    private suspend fun Functions.callFunctionDefault(): JsonObject {
        val json = createExecution(
            BuildConfig.APPWRITE_FUNCTION_CLAIM_ID,
            gson.toJson(mapOf<String, Any>())
        )
        return JsonParser.parseString(json.responseBody).asJsonObject
    }

    private suspend fun Functions.callFunctionOnce(): JsonObject {
        val json = createExecution(
            BuildConfig.APPWRITE_FUNCTION_FALLBACK_ID,
            gson.toJson(mapOf<String, Any>())
        )
        return JsonParser.parseString(json.responseBody).asJsonObject
    }
}
