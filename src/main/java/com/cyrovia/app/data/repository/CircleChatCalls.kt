package com.cyrovia.app.data.repository

import app.chat.ui2.ChatMemberUi
import io.appwrite.Query
import io.appwrite.enums.ExecutionMethod
import org.json.JSONObject

/** What a circle's group chat shows above the messages. */
data class CircleChatMeta(
    val name: String,
    val members: List<ChatMemberUi>,
    val announcement: String?,
    val activities: List<CircleActivity>,
)

/** Runs a circle function and returns its reply; a code other than 0 throws with the server's message. */
private suspend fun CircleRepository.runCircleFunction(functionId: String, body: JSONObject): JSONObject {
    val execution = functions.createExecution(functionId = functionId, body = body.toString(), async = false, method = ExecutionMethod.POST)
    val json = JSONObject(execution.responseBody.ifBlank { "{}" })
    if (json.optInt("code", -1) != 0) throw Exception(json.optString("message", "操作失败"))
    return json
}

suspend fun CircleRepository.getCircleChatMeta(circleId: String): CircleChatMeta {
    val circle = getCircle(circleId)
    val memberRoles = databases.listDocuments(
        databaseId = "69213bf90008f76dea4c",
        collectionId = "circle_members",
        queries = listOf(Query.equal("circle_id", circleId), Query.limit(500)),
    ).documents.mapNotNull { doc -> (doc.data["user_id"] as? String)?.let { it to (doc.data["role"] as? String ?: "member") } }.toMap()
    val users = fetchUsers(memberRoles.keys.toList())
    val members = memberRoles.map { (userId, role) ->
        val user = users[userId]
        ChatMemberUi(userId, user?.nickname, user?.avatar, if (userId == circle.creatorId) "owner" else role, userId == circle.creatorId)
    }
    return CircleChatMeta(circle.name, members, circle.chatAnnouncement, listActivities(circleId))
}

/** Joins the circle's group chat (circle-ensure-chat), returning the chat id. */
suspend fun CircleRepository.joinCircleChat(circleId: String): String =
    runCircleFunction("circle-ensure-chat", JSONObject().put("circle_id", circleId))
        .optJSONObject("data")?.optJSONObject("chat")?.optString("\$id")?.takeUnless { it.isBlank() }
        ?: throw Exception("球圈群聊缺少 chatId")

suspend fun CircleRepository.updateAnnouncement(circleId: String, announcement: String) {
    runCircleFunction("circle-announcement-update", JSONObject().put("circle_id", circleId).put("announcement", announcement))
}
