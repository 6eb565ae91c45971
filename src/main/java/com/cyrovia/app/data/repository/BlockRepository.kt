/*
 * Keeps an in-memory set of blocked user ids, published as a StateFlow, and changes it through
 * synchronous remote function executions. Block and unblock send one action through the auth guard
 * on the IO dispatcher and edit the set only after that call succeeds. The two sync methods
 * replace the whole set with what the server returns. Every response passes through
 * checkExecution, which turns a bad status, an HTTP error or a nonzero code into an exception.
 */
package com.cyrovia.app.data.repository

import app.auth.AppwriteFunctionCaller
import com.cyrovia.app.BuildConfig
import io.appwrite.models.Execution
import io.appwrite.services.Functions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.json.JSONObject
import app.util.runInContext

class BlockRepository(
    private val functions: Functions,
    private val appwriteAuthGuard: AppwriteFunctionCaller
) : UserBlockRepository {
    /**
     * Only a successful action or sync writes this set, so a failed call leaves it as it was.
     */
    private val _blockedIds = MutableStateFlow<Set<String>>(emptySet())
    val blockedIdsFlow: StateFlow<Set<String>> = _blockedIds.asStateFlow()

    /** The blocked ids now and after each change. */
    fun observeBlockedUserIds(): StateFlow<Set<String>> = blockedIdsFlow

    /**
     * Runs the list function with an empty JSON body and returns the checked response without
     * touching the set.
     */
    internal suspend fun fetchBlockList(): JSONObject {
        val execution = functions.createExecution(
            functionId = "tm-user-block-list",
            body = "{}",
            async = false
        )
        return execution.checkExecution("user block list")
    }

    /**
     * A missing data object or userIds array gives an empty list, and blank entries are dropped;
     * for example ["a"," ","b"] becomes [a, b].
     */
    private fun JSONObject.parseUserIds(): List<String> {
        val data = optJSONObject("data") ?: return emptyList()
        val arr = data.optJSONArray("userIds") ?: return emptyList()
        return buildList {
            for (i in 0 until arr.length()) {
                val id = arr.optString(i)
                if (id.isNotBlank()) add(id)
            }
        }
    }

    /** The ids of a block-list response, for BlockedUsersFetcher. */
    internal fun parseUserIds(response: JSONObject): List<String> = response.parseUserIds()

    /**
     * Checks run in order: execution status, then HTTP code, then the body's code field. A blank
     * body parses as {}, so its code defaults to -1 and it counts as a failure. For example,
     * {"code":3,"message":""} fails with "<label> failed".
     */
    private fun Execution.checkExecution(label: String): JSONObject {
        if (status != "completed") {
            error("$label failed: $status")
        }
        if (responseStatusCode >= 400) {
            error("$label failed: $responseBody")
        }
        val parsed = JSONObject(responseBody.ifBlank { "{}" })
        if (parsed.optInt("code", -1) != 0) {
            error(parsed.optString("message").ifBlank { "$label failed" })
        }
        return parsed
    }

    override suspend fun blockUser(targetUserId: String): Result<Unit> {
        // require throws before any network call, so a blank id raises an exception rather than
        // returning a failed Result.
        require(targetUserId.isNotBlank()) { "targetUserId is required" }
        val result = executeAction(mapOf("targetUserId" to targetUserId, "action" to "block"))
        if (result.isSuccess) {
            // Adding an id that is already present leaves the set unchanged.
            _blockedIds.update { it + targetUserId }
        }
        return result
    }

    override suspend fun unblockUser(targetUserId: String): Result<Unit> {
        require(targetUserId.isNotBlank()) { "targetUserId is required" }
        val result = executeAction(mapOf("targetUserId" to targetUserId, "action" to "unblock"))
        if (result.isSuccess) {
            // Removing an id that is not in the set does nothing.
            _blockedIds.update { it - targetUserId }
        }
        return result
    }

    /**
     * The params become the request body, for example {"targetUserId":"u1","action":"block"}.
     */
    private suspend fun executeAction(params: Map<String, String>): Result<Unit> = appwriteAuthGuard.runInContext(Dispatchers.IO) {
        functions.createExecution(
            functionId = BuildConfig.APPWRITE_FN_USER_BLOCK_ACTION,
            body = JSONObject(params as Map<*, *>).toString(),
            async = false
        ).checkExecution("user block action")
    }

    suspend fun syncBlockedIds(): Result<List<String>> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) {
            fetchBlockList().parseUserIds()
        }.onSuccess { ids ->
            _blockedIds.value = ids.toSet()
        }

    /**
     * Same as syncBlockedIds, but gives each id a profile with the nickname and avatar of the list's users.
     */
    override suspend fun syncBlockedUserIds(): Result<List<BlockedUserProfile>> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) {
            BlockedUsersFetcher(this@BlockRepository).fetchBlockedProfiles()
        }.onSuccess { profiles ->
            _blockedIds.value = profiles.map { it.userId }.toSet()
        }
}
