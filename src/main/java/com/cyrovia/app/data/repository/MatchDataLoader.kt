/*
 * Implements player feedback access over one remote function. Each call runs on the IO dispatcher,
 * sends a JSON payload through the auth guard, checks for success and parses the data. Any
 * exception is returned as a failed Result.
 */
package com.cyrovia.app.data.repository

import auth.AppwriteAuthGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import remote.callFunction
import remote.ensureSuccess

class MatchDataLoader(val authGuard: AppwriteAuthGuard) : PlayerFeedbackRepository {

    override suspend fun fetchItem(matchId: String) = withContext(Dispatchers.IO) {
        runCatching {
            val result = callFunction(authGuard, FUNCTION_ID, JSONObject().put("action", "form").put("match_id", matchId))
            ensureSuccess(result)
            MatchJsonParser.parseMatchInfo(result.data, matchId)
        }
    }

    /**
     * Sends the same request as fetchItem; the id is used as the match id.
     */
    override suspend fun fetchItemById(id: String) = fetchItem(id)

    @Suppress("UNCHECKED_CAST")
    override suspend fun updateItems(matchId: String, data: ArrayList<*>) = withContext(Dispatchers.IO) {
        runCatching {
            // The cast is unchecked, so callers must pass ClassAttendanceTally elements; the
            // response is parsed into review targets.
            val result = callFunction(authGuard, FUNCTION_ID, MatchJsonParser.buildSubmitPayload(matchId, data as List<ClassAttendanceTally>))
            ensureSuccess(result)
            MatchJsonParser.parseReviewTargets(result.data)
        }
    }

    /** The tags a player received from co-players (action received_tags); a blank [targetUserId] asks for the caller's own. */
    suspend fun receivedTags(targetUserId: String?) = withContext(Dispatchers.IO) {
        runCatching {
            val payload = JSONObject().put("action", "received_tags")
            if (!targetUserId.isNullOrBlank()) payload.put("target_user_id", targetUserId)
            val result = callFunction(authGuard, FUNCTION_ID, payload)
            ensureSuccess(result)
            MatchJsonParser.parseTagCounts(result.data)
        }
    }

    private companion object {
        /**
         * fetchItem and receivedTags choose their behaviour through the action field sent to this
         * function.
         */
        const val FUNCTION_ID = "player-feedback"
    }
}
