/*
 * Sends, lists, forwards, marks read and deletes chat messages by calling server functions through
 * the auth guard and reading their JSON replies. Each public call runs inside runCatchingIo, which
 * moves the work to the IO dispatcher and turns exceptions into a failed Result. Text, media and
 * forwarded messages all go through send, which builds one tm-message-send payload.
 */
package com.cyrovia.app.data.repository

import app.auth.AppwriteFunctionCaller
import app.chat.ui2.MessageType
import app.chat.ui2.UiMessage
import com.cyrovia.app.data.appwrite.MessageDocument
import com.cyrovia.app.data.model.MediaDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import org.json.JSONObject
import shared.parseMessageDocument

/**
 * The message calls of a chat through the server functions (tm-message-list, tm-message-send,
 * tm-message-mark-read, tm-message-delete), run under the session's auth guard.
 */
class JsonAuthRepository(
    internal val json: Json,
    internal val authGuard: AppwriteFunctionCaller,
) {
    /** One page of the chat's messages, oldest first; [offset] counts from the newest. */
    suspend fun fetchMessages(chatId: String, limit: Int, offset: Int): Result<MessagePage> =
        runCatchingIo { MessageListLoader(this).load(chatId, limit, offset) }

    suspend fun markChatRead(chatId: String, userId: String): Result<Unit> = runCatchingIo {
        // A blank reply is read as "{}", so optInt falls back to -1 and the check fails, rather
        // than JSONObject throwing on empty text.
        val response = JSONObject(authGuard.executeFunctionWithData("tm-message-mark-read", mapOf("chat_id" to chatId, "user_id" to userId)).ifBlank { "{}" })
        check(response.optInt("code", -1) == 0) { "mark read failed: " + response.optString("message") }
    }

    suspend fun sendTextMessage(chatId: String, userId: String, targetId: String?, text: String): Result<MessageDocument> =
        runCatchingIo { send(chatId, userId, targetId, MessageType.TEXT.value, text, null) }

    /**
     * A media message sends empty text and only the media's id.
     */
    suspend fun sendMediaMessage(chatId: String, userId: String, targetId: String?, type: MessageType, media: MediaDto): Result<MessageDocument> =
        runCatchingIo { send(chatId, userId, targetId, type.value, "", media.id) }

    /** Forwards [message]'s content to the direct chat with [targetUserId]. */
    suspend fun forwardMessage(userId: String, targetUserId: String, message: UiMessage): Result<MessageDocument> = runCatchingIo {
        val opened = JSONObject(authGuard.executeFunctionWithData("chat-open-direct", mapOf("target_user_id" to targetUserId)).ifBlank { "{}" })
        // optString gives "null" for a JSON null, so that value and a blank id both fail with the
        // server's message or a default one.
        val chatId = opened.optJSONObject("data")?.optString("chat_id")?.takeIf { it.isNotBlank() && it != "null" }
            ?: error(opened.optString("message").ifBlank { "打开会话失败" })
        // The forward keeps the original's content type, text and media id, and sends them to the
        // opened chat.
        send(chatId, userId, targetUserId, message.contentType.value, message.contentText, message.mediaId)
    }

    /**
     * The scope's value is sent as "scope", next to the viewer and message ids.
     */
    suspend fun deleteMessage(messageId: String, userId: String, scope: ChatVoteTarget): Result<Unit> = runCatchingIo {
        val response = JSONObject(
            authGuard.executeFunctionWithData("tm-message-delete", mapOf("viewer_id" to userId, "message_id" to messageId, "scope" to scope.value)).ifBlank { "{}" },
        )
        check(response.optInt("code", -1) == 0) { response.optString("message").ifBlank { "删除消息失败" } }
    }

    private suspend fun send(chatId: String, senderId: String, targetId: String?, contentType: String, text: String, mediaId: String?): MessageDocument {
        val payload = mutableMapOf<String, Any?>("chat_id" to chatId, "sender_id" to senderId, "content_type" to contentType, "content_text" to text)
        // Target and media ids are added only when non-blank, so a text message carries no
        // media_id.
        targetId?.takeIf { it.isNotBlank() }?.let { payload["target_id"] = it }
        mediaId?.takeIf { it.isNotBlank() }?.let { payload["media_id"] = it }
        val root = JSONObject(authGuard.executeFunctionWithData("tm-message-send", payload).ifBlank { "{}" })
        // A missing code reads as -1 and falls to the generic error branch.
        when (root.optInt("code", -1)) {
            // Success still needs data.message; without it the send fails with a format error.
            0 -> return parseMessageDocument(root.optJSONObject("data")?.optJSONObject("message") ?: error("tm-message-send 返回数据格式异常"))
            // Code 4001 is raised as ContentViolationException, apart from the plain error of
            // every other non-zero code.
            4001 -> throw ContentViolationException(root.optString("message", "涉嫌违规，请修改后再提交").ifBlank { "涉嫌违规，请修改后再提交" })
            else -> error(root.optString("message").ifBlank { "发送消息失败" })
        }
    }

    private suspend fun <T> runCatchingIo(block: suspend () -> T): Result<T> = withContext(Dispatchers.IO) {
        try {
            Result.success(block())
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
