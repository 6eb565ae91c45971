/*
 * Extension helpers that call Appwrite functions through the repository's auth guard to clear a
 * chat and to cast a match vote, plus a view-model helper that forwards a student record edit.
 * Each cloud call serialises a JSON payload, runs the function and throws unless the reply's
 * "code" is exactly 0.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.feature.coach.CoachStudentDetailViewModel
import org.json.JSONObject

suspend fun ChatRepository.clearChat(
    viewerId: String,
    chatId: String,
    scope: ChatVoteTarget,
    matchDocId: String?
) {
    // The scope goes out as its value string, and match_doc_id is added only when matchDocId is
    // non-null.
    val payload = JSONObject().apply {
        put("viewer_id", viewerId)
        put("chat_id", chatId)
        put("scope", scope.value)
        matchDocId?.let { put("match_doc_id", it) }
    }.toString()
    val execution = appwriteAuthGuard.executeFunction(
        functionId = "tm-chat-clear",
        payload = payload
    )
    val body = execution.responseBody ?: error("empty chat clear response")
    val json = JSONObject(body)
    // A reply without "code" reads as -1, so it fails too.
    if (json.optInt("code", -1) != 0) {
        error("clear chat failed: ${json.optString("message")}")
    }
}

suspend fun ChatRepository.startVote(
    matchId: String,
    action: String,
    viewerId: String,
    voteId: String?
): JSONObject {
    // Inputs are trimmed and the action lowercased before checking, so " Agree " passes as
    // "agree"; blank ids or any other action throw IllegalArgumentException before any network
    // call.
    val safeMatchId = matchId.trim()
    val safeAction = action.trim().lowercase()
    val safeViewerId = viewerId.trim()
    require(safeMatchId.isNotEmpty()) { "matchId is blank" }
    require(safeViewerId.isNotEmpty()) { "viewerId is blank" }
    require(safeAction == "agree" || safeAction == "reject") { "action must be agree or reject" }
    val payload = JSONObject().apply {
        put("match_id", safeMatchId)
        put("action", safeAction)
        put("viewer_id", safeViewerId)
        // A blank voteId is left out rather than sent; a non-blank one is trimmed.
        voteId?.takeIf { it.isNotBlank() }?.let { put("vote_id", it.trim()) }
    }.toString()
    val execution = appwriteAuthGuard.executeFunction(
        functionId = "match-start-vote",
        payload = payload
    )
    // A null body becomes "{}", whose missing code falls to -1, so the call throws with the
    // fallback message.
    val body = execution.responseBody ?: "{}"
    val json = JSONObject(body)
    if (json.optInt("code", -1) != 0) {
        error(json.optString("message").ifBlank { "投票失败" })
    }
    return json
}

suspend fun CoachStudentDetailViewModel.updateStudentRecord(
    collection: String,
    docId: String,
    description: String,
    level: String
): Result<Unit> {
    // The view model's own studentId is used, and the update's value is dropped while a failure
    // stays in the Result.
    return repository.updateRecord(
        studentId = studentId,
        collection = collection,
        docId = docId,
        description = description,
        level = level
    ).map { Unit }
}
