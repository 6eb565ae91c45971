package com.cyrovia.app.data.repository

import org.json.JSONObject

/**
 * Binds every call to one circle; each request body carries circle_id.
 */
internal class CircleMemberCoroutine(
    private val repository: CircleRepository,
    private val circleId: String,
) {
    // Sends a join request through the circle-join-request cloud function.
    // Returns the request status from the response's data object, "pending" when it carries none.
    suspend fun requestJoin(userId: String, message: String): String {
        val body = JSONObject()
            .put("circle_id", circleId)
            .put("user_id", userId)
            .put("message", message)
        val response = repository.executeFunction("circle-join-request", body)
        // Falls back to "pending" when the data object is absent, as well as when it lacks status.
        return response.optJSONObject("data")?.optString("status", "pending") ?: "pending"
    }

    // Changes a member's role in a circle via the circle-member-role-update cloud function.
    // Returns the function's response.
    suspend fun updateMemberRole(targetUserId: String, newRole: String): JSONObject {
        val body = JSONObject()
            .put("circle_id", circleId)
            .put("operator_id", repository.requireUserId())
            .put("target_user_id", targetUserId)
            .put("new_role", newRole)
        return repository.executeFunction("circle-member-role-update", body)
    }
}
