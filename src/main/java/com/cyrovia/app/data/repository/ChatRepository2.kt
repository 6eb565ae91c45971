/*
 * Wraps two remote function calls for direct chats in Result values: openDirectChat asks the
 * backend to open or create a chat with a user, and sendMessage posts a message payload. Both go
 * through the shared auth guard and turn thrown exceptions into failures. They rethrow
 * cancellation so coroutine cancellation still propagates.
 */
package com.cyrovia.app.data.repository

import api.response.ApiException
import api.response.ResponseParser
import auth.AppwriteAuthGuard
import gate.dmGateFromError
import remote.callFunction
import remote.ensureSuccess
import shared.parseMessageDocument
import org.json.JSONObject
import payload.IdUtils
import java.util.concurrent.CancellationException

class ChatRepository2(val authGuard: AppwriteAuthGuard) {

    suspend fun openDirectChat(targetUserId: String): Result<OpenDirectChatResult> =
        try {
            val response = callFunction(authGuard, "chat-open-direct", JSONObject().put("target_user_id", targetUserId))
            ensureSuccess(response)
            
            // A missing, blank or literal "null" chat_id counts as a failure: the exception built
            // from an empty object is caught below and returned as Result.failure.
            val chatId = response.data?.optString("chat_id")?.trim()?.takeIf { it.isNotEmpty() && it != "null" }
                ?: throw ApiException(ResponseParser.fromJson(JSONObject()))
            
            // created defaults to false when it is absent or when the response has no data.
            val isNewConversation = response.data?.optBoolean("created", false) ?: false
            val gate = dmGateFromError(response)
            
            Result.success(
                OpenDirectChatResult(chatId, isNewConversation, gate)
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }

    suspend fun sendMessage(
        chatId: String,
        contentType: String,
        content: String,
        talkMatchId: String? = null,
        isInviteGuidance: Boolean?,
        mediaId: String? = null,
    ): Result<SendOutcome> =
        try {
            val payload = IdUtils.buildChatMessageJson(chatId, contentType, content, talkMatchId, isInviteGuidance, mediaId)
            val response = callFunction(authGuard, "tm-message-send", payload)

            // Three outcomes: success yields SentOutcome, a CONFIRM_REQUIRED error yields
            // ConfirmRequired as a success, and any other error is thrown and becomes a failure.
            if (response.success) {
                val gate = dmGateFromError(response)
                val serverMessage = response.data?.optJSONObject("message")
                // Only an exact pending_review status sets the flag; the message is null when the
                // response holds none.
                val isPendingReview = serverMessage?.optString("status") == "pending_review"
                
                Result.success(
                    SentOutcome(
                        gate = gate,
                        pendingReview = isPendingReview,
                        message = serverMessage?.let { parseMessageDocument(it) }
                    )
                )
            } else if (response.errorCode == "CONFIRM_REQUIRED") {
                Result.success(
                    ConfirmRequired(response.userMessage(), dmGateFromError(response))
                )
            } else {
                throw ApiException(response)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
}
