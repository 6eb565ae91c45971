/*
 * Runs one backend action for a single target id, which is a circle, an activity or a join request
 * depending on the method called. Each method does one of three things: it calls a named cloud
 * function through repository.functions and checks the reply's "code" itself, it goes through
 * repository.executeFunction, or it reads or writes the databases service directly. The class
 * keeps no state beyond the repository and the id, so its methods are independent and need no call
 * order.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.model.Circle
import io.appwrite.enums.ExecutionMethod
import org.json.JSONArray
import org.json.JSONObject

internal class CircleActionContinuation(
    private val repository: CircleRepository,
    private val targetId: String
) {
    suspend fun disbandCircle() {
        val requestBody = JSONObject().put("circle_id", targetId).toString()
        // Because async is false, responseBody holds the function's reply. A reply without "code"
        // falls back to -1, which never equals SUCCESS, so it counts as a failure.
        val execution = repository.functions.createExecution(functionId = "circle-disband", body = requestBody, async = false, method = ExecutionMethod.POST)
        val json = JSONObject(execution.responseBody)
        if (json.optInt("code", -1) != SUCCESS) {
            // The server's "message" is used when present; otherwise the fixed fallback text is
            // thrown.
            throw Exception(json.optString("message", "解散球圈失败"))
        }
    }

    suspend fun ensureChat(): String {
        val requestBody = JSONObject().put("circle_id", targetId).toString()
        val execution = repository.functions.createExecution(functionId = "circle-ensure-chat", body = requestBody, async = false, method = ExecutionMethod.POST)
        val json = JSONObject(execution.responseBody)
        if (json.optInt("code", -1) != SUCCESS) {
            throw Exception(json.optString("message", "球圈群聊初始化失败"))
        }
        // Each missing level (data, then chat, then a non-blank "$id") throws its own exception
        // rather than returning an empty id.
        val data = json.optJSONObject("data") ?: throw Exception("球圈群聊返回为空")
        val chat = data.optJSONObject("chat") ?: throw Exception("球圈群聊返回缺少 chat")
        return chat.optString("\$id").takeUnless { it.isBlank() } ?: throw Exception("球圈群聊缺少 chatId")
    }

    suspend fun listSignups(): List<ActivitySignup> {
        val data = repository.executeFunction("circle-activity-signups-list", JSONObject().put("activity_id", targetId))
        // A reply without data or signups yields an empty list instead of an error.
        val signups = data.optJSONObject("data")?.optJSONArray("signups") ?: return emptyList()
        return parseSignups(signups)
    }

    private fun parseSignups(signups: JSONArray): List<ActivitySignup> = buildList(signups.length()) {
        for (index in 0 until signups.length()) {
            val obj = signups.getJSONObject(index)
            // Blank name, time and avatar become null. activity_id falls back to targetId and
            // status falls back to "signed_up".
            add(ActivitySignup(id = obj.optString("id"), activityId = obj.optString("activity_id", targetId), userId = obj.optString("user_id"), userName = obj.optString("user_name").ifBlank { null }, signedUpAt = obj.optString("signed_up_at").ifBlank { null }, status = obj.optString("status", "signed_up"), avatar = obj.optString("avatar").ifBlank { null }))
        }
    }

    /**
     * Maps the raw circle document through circleFromMap and returns whatever refreshCircle
     * returns for it.
     */
    suspend fun fetchCircle() = repository.databases.getDocument(repository.databaseId, repository.circlesCollectionId, targetId).let { document ->
        val circle: Circle = repository.circleFromMap(document.id, document.createdAt, document.data)
        repository.refreshCircle(circle)
    }

    /**
     * Sums pending requests over every circle that getCreatedCircles(targetId) returns; no circles gives 0.
     */
    suspend fun pendingJoinRequestCount(): Int = repository.getPendingJoinRequestCountByCircleIds(repository.getCreatedCircles(targetId).map { it.id }).values.sum()

    /**
     * Here targetId is the join request's document id. Only its status field is overwritten.
     */
    suspend fun rejectJoinRequest() =
        repository.databases.updateDocument("69213bf90008f76dea4c", "join_requests", targetId, mapOf("status" to "rejected"))

    /**
     * Signing up and cancelling call the same function and differ only in "action". Both return
     * the updated participant_count, or 0 when the reply has no activity.
     */
    suspend fun signUp(): Int {
        val data = repository.executeFunction("circle-activity-signup", JSONObject().put("activity_id", targetId).put("action", "signup"))
        return data.optJSONObject("data")?.optJSONObject("activity")?.optInt("participant_count", 0) ?: 0
    }

    suspend fun cancelActivitySignup(): Int {
        val data = repository.executeFunction("circle-activity-signup", JSONObject().put("activity_id", targetId).put("action", "cancel"))
        return data.optJSONObject("data")?.optJSONObject("activity")?.optInt("participant_count", 0) ?: 0
    }

    suspend fun deleteActivity() {
        // The current user is sent as operator_id. The reply is discarded, so only a thrown error
        // signals failure.
        repository.executeFunction("circle-activity-delete", JSONObject().put("activity_id", targetId).put("operator_id", repository.requireUserId()))
    }

    private companion object { private const val SUCCESS = 0 }
}
