package com.cyrovia.app.data.repository

import api.response.ApiException
import api.response.ResponseParser
import app.chat.ui.parseMessageDocument
import app.ui.common2.UiUtils
import auth.AppwriteAuthGuard
import functions.checkResponse
import functions.executeFunction
import org.json.JSONObject
import payload.IdUtils
import java.util.concurrent.CancellationException

/**
 * Every call goes through authGuard and returns a Result. Coroutine cancellation is rethrown
 * instead of being wrapped, so a cancelled caller still stops.
 */
class ChatRepository2(val authGuard: AppwriteAuthGuard) {

    suspend fun openDirectChat(targetUserId: String): Result<OpenDirectChatResult> =
        try {
            val response = authGuard.executeFunction("chat-open-direct", JSONObject().put("target_user_id", targetUserId))
            checkResponse(response)
            
            // A blank chat_id, or the literal "null" that optString returns for a JSON null, is
            // treated as a failed call.
            val chatId = response.data?.optString("chat_id")?.trim()?.takeIf { it.isNotEmpty() && it != "null" }
                ?: throw ApiException(ResponseParser.fromJson(JSONObject()))
            
            // A missing data object or a missing "created" flag both count as an existing
            // conversation.
            val isNewConversation = response.data?.optBoolean("created", false) ?: false
            val gate = UiUtils.parseDmGate(response)
            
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
        senderId: String,
        targetId: String,
        contentType: String? = null,
        reviewRequired: Boolean?,
        mediaUrl: String? = null,
    ): Result<SendOutcome> =
        try {
            val payload = IdUtils.buildChatMessageJson(chatId, senderId, targetId, contentType, reviewRequired, mediaUrl)
            val response = authGuard.executeFunction("tm-message-send", payload)

            if (response.success) {
                val gate = UiUtils.parseDmGate(response)
                val serverMessage = response.data?.optJSONObject("message")
                // Pending only when the status is exactly "pending_review". With no message object
                // this is false and serverMessage is null.
                val isPendingReview = serverMessage?.optString("status") == "pending_review"
                
                Result.success(
                    SentOutcome(
                        dmGate = gate,
                        pendingReview = isPendingReview,
                        serverMessage = serverMessage?.let { parseMessageDocument(it) }
                    )
                )
            } else if (response.errorCode == "CONFIRM_REQUIRED") {
                // CONFIRM_REQUIRED comes back as a success value, so the caller can ask the user
                // to confirm instead of showing an error.
                Result.success(
                    ConfirmRequired(response.userMessage(), UiUtils.parseDmGate(response))
                )
            } else {
                // Any other failure is thrown here and turned into Result.failure by the catch
                // below.
                throw ApiException(response)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
}
