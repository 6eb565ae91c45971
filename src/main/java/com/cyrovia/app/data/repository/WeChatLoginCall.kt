/*
 * Signs in with a WeChat authorization code. A server function trades the code for a user id and
 * secret, old sessions are cleared, a session is created from the secret, and the account and user
 * document are combined into a WeChatLoginResult. invoke logs any failure from login and returns
 * it as a failed Result.
 */
package com.cyrovia.app.data.repository

import android.util.Log
import io.appwrite.enums.ExecutionMethod
import io.appwrite.exceptions.AppwriteException
import org.json.JSONObject
import users.withFallbackPhone

internal class WeChatLoginCall(private val code: String, private val authService: AppwriteDataSource) {
    suspend operator fun invoke(): Result<WeChatLoginResult> {
        val result = runCatching { login() }
        result.onFailure {
            AppLogger.e("WeChatAuthRepository", "WeChat login failed: ${it.message}", it)
            // Appwrite errors get a second log line with their code and type.
            if (it is AppwriteException) {
                AppLogger.e(
                    "WeChatAuthRepository",
                    "Appwrite error code: ${it.code}, type: ${it.type}"
                )
            }
        }
        return result
    }

    private suspend fun login(): WeChatLoginResult {
        val payload = JSONObject().put("code", code).toString()
        val execution = authService.functions.createExecution(
            functionId = "wechat-login",
            body = payload,
            path = "/",
            method = ExecutionMethod.POST
        )
        authService.throwIfFailed(execution, "微信登录失败")

        val data = JSONObject(execution.responseBody)
        // A missing or false ok flag counts as failure, and the error field, or the fixed fallback
        // text, becomes the exception message.
        if (!data.optBoolean("ok", false)) {
            throw Exception(data.optString("error", "微信登录失败"))
        }

        val userId = data.optString("userId")
        val secret = data.optString("secret")
        val openid = data.optString("openid")
        val unionid = data.optString("unionid")
        val nickname = data.optString("nickname")
        val avatar = data.optString("avatar")

        // Only userId and secret are required. Absent keys reach this check as blank strings from
        // optString, and the other four fields may stay blank.
        if (userId.isBlank() || secret.isBlank()) {
            throw Exception("登录失败: 缺少必要的会话信息")
        }

        // Clear any existing sessions before creating a new one
        runCatching {
            authService.account.deleteSessions()
        }.onFailure {
            // A failure here is only logged, and login goes on to createSession regardless.
            Log.d("WeChatAuthRepository", "deleteSessions before WeChat login failed (ignored): ${it.message}")
        }

        // Use the secret to establish the session with the SDK
        Log.d("WeChatAuthRepository", "Creating session with userId=$userId")
        val session = authService.account.createSession(userId = userId, secret = secret)
        val sdkSessionId = session.id
        Log.d("WeChatAuthRepository", "Session created successfully. SessionId=$sdkSessionId")

        // Fetching the account verifies the new session, and an AppwriteException is logged and
        // rethrown. account.phone later fills the user document's fallback phone.
        val account = try {
            authService.account.get()
        } catch (e: AppwriteException) {
            AppLogger.e("WeChatAuthRepository", "Session verification failed: ${e.message}", e)
            throw e
        }

        // A missing cookie is not an error; the secret is used as the session token instead.
        val finalSessionCookie = authService.readSessionCookie()
        Log.d(
            "WeChatAuthRepository",
            "Extracted SDK cookie (len=${finalSessionCookie?.length})"
        )

        val userDoc = authService.getUser(userId)
        // sessionToken uses the SDK cookie and falls back to the secret only when
        // readSessionCookie returns null.
        return WeChatLoginResult(
            wechatUser = WeChatUser(userId, openid, unionid, nickname, avatar),
            userDoc = userDoc.withFallbackPhone(account.phone),
            sdkSessionId = sdkSessionId,
            sessionToken = finalSessionCookie ?: secret
        )
    }
}
