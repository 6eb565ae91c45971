/*
 * Sends a chat message through the tm-message-send function and parses the returned message
 * document. Code 0 yields the message, 4001 raises ContentViolationException, and any other code
 * throws with the server's message.
 */
package com.cyrovia.app.data.repository

import org.json.JSONObject
import shared.parseMessageDocument

internal suspend fun ChatRepository.insertMessageViaFunction(
    chatId: String,
    senderId: String,
    targetId: String?,
    contentType: String,
    contentText: String?,
    mediaId: String?
): Message {
    val payload = JSONObject().apply {
        put("chat_id", chatId)
        put("sender_id", senderId)
        // Blank or null target and media IDs are left out of the payload instead of being sent
        // empty.
        targetId?.takeIf { it.isNotBlank() }?.let { put("target_id", it) }
        put("content_type", contentType)
        put("content_text", contentText.orEmpty())
        mediaId?.takeIf { it.isNotBlank() }?.let { put("media_id", it) }
    }.toString()
    val execution = appwriteAuthGuard.executeFunction("tm-message-send", payload)
    // A blank or null body is parsed as an empty object. That gives code -1, which falls through
    // to the generic error.
    val root = JSONObject(execution.responseBody?.takeIf { it.isNotBlank() } ?: "{}")
    when (val code = root.optInt("code", -1)) {
        0 -> {
            val messageJson = root.optJSONObject("data")?.optJSONObject("message")
                ?: error("tm-message-send 返回数据格式异常")
            return parseMessageDocument(messageJson)
        }
        // 4001: rejected by content audit
        4001 -> {
            // A missing or blank server message falls back to the default violation text.
            val message = root.optString("message", "涉嫌违规，请修改后再提交").ifBlank { "涉嫌违规，请修改后再提交" }
            throw ContentViolationException(message)
        }
        else -> error(root.optString("message").ifBlank { "发送消息失败" })
    }
}
