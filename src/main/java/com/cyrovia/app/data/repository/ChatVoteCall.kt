/*
 * Sends the viewer's agree or reject vote on a match to the match-start-vote function and returns
 * its parsed reply, throwing on blank ids, any other action, or a non-zero code.
 */
package com.cyrovia.app.data.repository

import org.json.JSONObject

suspend fun ChatRepository.startVote(
    matchId: String,
    action: String,
    viewerId: String,
    voteId: String?
): JSONObject {
    val safeMatchId = matchId.trim()
    // Lowercasing lets "Agree" or " REJECT " pass the check below.
    val safeAction = action.trim().lowercase()
    val safeViewerId = viewerId.trim()
    require(safeMatchId.isNotEmpty()) { "matchId is blank" }
    require(safeViewerId.isNotEmpty()) { "viewerId is blank" }
    require(safeAction == "agree" || safeAction == "reject") { "action must be agree or reject" }
    val payload = JSONObject().apply {
        put("match_id", safeMatchId)
        put("action", safeAction)
        put("viewer_id", safeViewerId)
        // A blank voteId is left out of the payload rather than sent empty.
        voteId?.takeIf { it.isNotBlank() }?.let { put("vote_id", it.trim()) }
    }.toString()
    val execution = appwriteAuthGuard.executeFunction(
        functionId = "match-start-vote",
        body = payload
    )
    // An empty reply becomes "{}", whose missing code reads as -1 and so fails below.
    val body = execution.ifBlank { "{}" }
    val json = JSONObject(body)
    if (json.optInt("code", -1) != 0) {
        error(json.optString("message").ifBlank { "投票失败" })
    }
    return json
}
