/*
 * Calls Appwrite server functions to create invite links, send or revoke invitations and record
 * post shares. The Functions client is built lazily from the injected Client. Every method
 * switches to Dispatchers.IO and uses runCatching, so any thrown exception becomes a failed
 * Result. The functions reply in two shapes: invite, revokeInvitations and inviteForTarget check
 * an "ok" flag, while sendInvite and recordPostShare check the execution status, the HTTP status
 * and a data object. sanitizeMessage trims server messages and swaps one known server phrase for a
 * user-facing prompt.
 */
package com.cyrovia.app.data.repository

import auth.AppwriteAuthGuard
import io.appwrite.Client
import io.appwrite.enums.ExecutionMethod
import io.appwrite.services.Functions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class AppwriteInviteRepository(
    private val client: Client,
    private val authGuard: AppwriteAuthGuard,
) : ShareRemoteSource {
    /**
     * Built on first access and then reused by every call on this instance.
     */
    internal val functions by lazy { Functions(client) }

    /** Records that the viewer shared [postId] to [target] (tm-post-share-record). */
    override suspend fun send(postId: String, target: ShareTarget, sourcePlatform: String): Result<RecordPostShareResponse> =
        withContext(Dispatchers.IO) { runCatching { recordPostShare(postId, target, sourcePlatform) } }

    suspend fun invite(
        functionId: String,
        joinCode: String,
        targetUserId: String,
    ): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                val body =
                    JSONObject()
                        .put("action", "invite")
                        .put("join_code", joinCode)
                        .put("user_id", targetUserId)
                        .toString()
                val exec =
                    functions.createExecution(
                        functionId = functionId,
                        body = body,
                        async = false,
                    )
                // JSONObject throws on a null or non-JSON body, and runCatching turns that into a
                // failure. A reply without "ok" counts as failed.
                val responseBody = JSONObject(exec.responseBody)
                when {
                    responseBody.optBoolean("ok", false) -> Unit
                    else -> error(sanitizeMessage(responseBody.optString("message", "邀请失败")))
                }
            }
        }

    /**
     * Creates an invite link for the target (invite-create) to share through [channel], such as
     * "wechat_session".
     */
    override suspend fun createShareLink(
        targetType: String,
        targetId: String,
        channel: String,
    ): Result<InviteShareResponse> =
        withContext(Dispatchers.IO) {
            runCatching { sendInvite(targetType, targetId, channel) }
        }

    internal suspend fun sendInvite(
        targetType: String,
        targetId: String,
        channel: String
    ): InviteShareResponse {
        val payload = JSONObject().apply {
            put("target_type", targetType)
            put("target_id", targetId)
            put("channel", channel)
            put("source", "android_app")
        }.toString()
        // Positional arguments: function id, body, async=false, path "/", and POST.
        val execution = functions.createExecution(
            "invite-create",
            payload,
            false,
            "/",
            ExecutionMethod.POST
        )
        val statusCode = execution.responseStatusCode
        val responseBody = execution.responseBody
        // On a non-completed execution or a non-2xx status, the error text is the JSON "message"
        // (sanitized, or the fixed fallback if blank). If the body is not JSON, the sanitized raw
        // body is used. A null or blank body gives the fixed fallback.
        if (execution.status != "completed" || statusCode !in 200..299) {
            val rawMessage = responseBody
            val backendMessage = if (!rawMessage.isNullOrBlank()) {
                runCatching {
                    val json = JSONObject(rawMessage)
                    sanitizeMessage(json.optString("message").ifBlank { "邀请生成失败，请稍后重试" })
                }.getOrNull()
                    ?: sanitizeMessage(rawMessage)
                        .takeIf { it.isNotBlank() }
                    ?: "邀请生成失败，请稍后重试"
            } else {
                "邀请生成失败，请稍后重试"
            }
            throw Exception(backendMessage)
        }
        // A blank body is parsed as {}, so code defaults to -1 and the next check throws.
        val json = JSONObject(if (responseBody.isNullOrBlank()) "{}" else responseBody)
        val codeVal = json.optInt("code", -1)
        if (codeVal != 0) {
            val message = sanitizeMessage(json.optString("message", "邀请生成失败"))
            throw Exception(message)
        }
        val data = json.optJSONObject("data")
            ?: throw Exception("邀请生成失败：返回数据为空")
        return InviteShareResponse(
            data.optString("invite_token"),
            data.optString("mini_program_path"),
            data.optString("fallback_url"),
            data.optString("title"),
            data.optString("description"),
            data.optString("thumb_url").takeIf { it.isNotBlank() && !data.isNull("thumb_url") }
        )
    }

    suspend fun revokeInvitations(functionId: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                val body =
                    JSONObject()
                        .put("action", "revoke_invitations")
                        .toString()
                val exec =
                    functions.createExecution(
                        functionId = functionId,
                        body = body,
                        async = false,
                    )
                val responseBody = JSONObject(exec.responseBody)
                when {
                    responseBody.optBoolean("ok", false) -> Unit
                    else -> error(responseBody.optString("message", "撤回邀请失败"))
                }
            }
        }

    suspend fun inviteForTarget(
        functionId: String,
        target: InviteTarget,
        targetId: String,
    ): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                val body =
                    JSONObject()
                        .put("action", "invite_target")
                        .put("target", target.toString())
                        .put("target_id", targetId)
                        .toString()
                val exec =
                    functions.createExecution(
                        functionId = functionId,
                        body = body,
                        async = false,
                    )
                val responseBody = JSONObject(exec.responseBody)
                when {
                    responseBody.optBoolean("ok", false) -> Unit
                    else -> error(sanitizeMessage(responseBody.optString("message", "邀请失败")))
                }
            }
        }

    companion object {
        /**
         * Matching is a case-insensitive substring test. For example, "  Not allowed to invite for
         * this target  " becomes the prompt to join the game first, and any other text comes back
         * trimmed.
         */
        fun sanitizeMessage(message: String): String {
            val trimmed = message.trim()
            return when {
                trimmed.contains("not allowed to invite for this target", ignoreCase = true) ->
                    "请加入球局后再邀请微信好友"
                else -> trimmed
            }
        }
    }
}

/**
 * A top-level extension so it can use the internal functions client. send runs it inside
 * withContext and runCatching.
 */
private suspend fun AppwriteInviteRepository.recordPostShare(
    postId: String,
    target: ShareTarget,
    sourcePlatform: String
): RecordPostShareResponse {
    val payload = JSONObject().apply {
        put("post_id", postId)
        // The when has no else branch, so as an expression it must cover every ShareTarget. Adding
        // a target means adding its channel string here.
        val channel = when (target) {
            ShareTarget.WECHAT_FRIEND -> "wechat_friend"
            ShareTarget.WECHAT_MOMENTS -> "wechat_moments"
            ShareTarget.COPY_LINK -> "copy_link"
            ShareTarget.SYSTEM_SHARE -> "system_share"
        }
        put("channel", channel)
        put("source_platform", sourcePlatform)
    }.toString()
    val execution = functions.createExecution(
        "tm-post-share-record",
        payload,
        false,
        "/",
        ExecutionMethod.POST
    )
    val statusCode = execution.responseStatusCode
    // The failure message includes the raw response body, which may be null.
    if (execution.status != "completed" || statusCode !in 200..299) {
        throw Exception("记录动态分享失败: ${execution.responseBody}")
    }
    val data = execution.responseBody
    // A blank body is treated as {}, so a missing data object throws rather than returning zeros.
    val json = JSONObject(if (data.isNullOrBlank()) "{}" else data)
    val obj = json.optJSONObject("data")
        ?: throw Exception("记录动态分享失败: 返回数据为空")
    return RecordPostShareResponse(
        obj.optString("post_id", postId),
        obj.optInt("share_count")
    )
}
