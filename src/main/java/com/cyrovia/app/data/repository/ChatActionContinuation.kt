package com.cyrovia.app.data.repository

import com.cyrovia.app.feature.coach.CoachStudentDetailViewModel
import org.json.JSONObject

suspend fun ChatRepository.clearChat(
    viewerId: String,
    chatId: String,
    scope: MessageDeleteScope,
    matchDocId: String?
) {
    val payload = JSONObject().apply {
        put("viewer_id", viewerId)
        put("chat_id", chatId)
        put("scope", scope.value)
        matchDocId?.let { put("match_doc_id", it) }
    }.toString()
    val execution = appwriteAuthGuard.executeFunction(
        functionId = "tm-chat-clear",
        body = payload
    )
    // A missing body throws, and so does any code other than 0, including an absent code, which
    // reads as -1.
    val body = execution.ifBlank { null } ?: error("empty chat clear response")
    val json = JSONObject(body)
    if (json.optInt("code", -1) != 0) {
        error("clear chat failed: ${json.optString("message")}")
    }
}

/**
 * Keeps only success or failure of the update and drops its value.
 */
suspend fun CoachStudentDetailViewModel.updateStudentRecord(
    collection: String,
    docId: String,
    description: String,
    level: String
): Result<Unit> {
    return repository.updateRecord(
        studentId = studentId,
        collection = collection,
        docId = docId,
        description = description,
        level = level
    ).map { Unit }
}
