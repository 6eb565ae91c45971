package com.cyrovia.app.data.repository

import app.auth.AppwriteFunctionCaller
import app.auth.SessionManager
import app.messages.cache.UnreadSummary
import com.cyrovia.app.data.appwrite.AppwriteConfig
import io.appwrite.services.Functions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class FunctionsRepository(
    functions: Functions,
    internal val sessionManager: SessionManager,
    internal val appwriteAuthGuard: AppwriteFunctionCaller,
) {
    /**
     * Runs on Dispatchers.IO and reads the unread summary (tm-unread-summary): the total and the
     * count per chat. Without a session it is an empty summary and no call is made.
     */
    suspend fun runAuthTask(): Result<UnreadSummary> = withContext(Dispatchers.IO) {
        runCatching {
            if (!sessionManager.isLoggedIn) return@runCatching UnreadSummary(0, emptyMap<String, Int>())
            val root = JSONObject(appwriteAuthGuard.executeFunction(AppwriteConfig.FUNCTION_ID_TM_UNREAD_SUMMARY, "{}"))
            if (root.optInt("code", -1) != 0) error(root.optString("message").ifBlank { "未读数获取失败" })
            val data = root.optJSONObject("data") ?: JSONObject()
            val perChat = data.optJSONObject("perChatUnread") ?: JSONObject()
            UnreadSummary(data.optInt("totalUnread", 0), perChat.keys().asSequence().associateWith { perChat.optInt(it, 0) })
        }
    }
}
