/*
 * Wraps the Appwrite Functions, Account and Databases services with helpers used by the app's data
 * layer. executeFunction and loadUser move work onto the IO dispatcher and turn thrown exceptions
 * into a failed Result. throwIfFailed turns an unsuccessful function execution into an exception
 * with the most specific message it can find. readSessionCookie reads the session value from
 * stored cookies. WeChat login and phone binding hand this instance to other classes, which can
 * then reach its internal members.
 */
package com.cyrovia.app.data.repository

import android.content.Context
import app.auth.SessionManager
import app.coroutine.optStringOrNull
import com.cyrovia.app.data.appwrite.AppwriteConfig
import com.tencent.mm.opensdk.openapi.IWXAPI
import kotlinx.coroutines.flow.first
import com.cyrovia.app.data.appwrite.toUserDocument
import io.appwrite.models.Execution
import io.appwrite.services.Account
import io.appwrite.services.Databases
import io.appwrite.services.Functions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class AppwriteDataSource(
    internal val context: Context,
    internal val functions: Functions,
    internal val account: Account,
    private val databases: Databases,
    sessionManager: SessionManager,
) {
    /**
     * Null until something assigns it from outside this class.
     */
    var wxApi: IWXAPI? = null

    /** Opens WeChat's authorisation and waits for the code it hands back to the app. */
    suspend fun getWeChatLoginCode(): String = WeChatLoginFlow(this).invoke().first().getOrThrow()

    /** Binds [phone] (checked with its SMS [code]) to the WeChat account that is signed in (wechat-bind-phone). */
    suspend fun bindPhone(phone: String, code: String): Result<WeChatPhoneBindResult> =
        ChatFlowCoroutine.CircleActionContinuation(this, phone, code)

    /**
     * Returns only when the status is "completed" (any case), errors is blank and the HTTP code
     * counts as success; anything else throws.
     */
    internal fun throwIfFailed(execution: Execution, fallbackMessage: String) {
        val completed = execution.status.equals("completed", ignoreCase = true)
        val noErrors = execution.errors.isBlank()
        // A status code of 0 counts as success, as does anything below 400; for example a
        // completed run with code 404 still throws.
        val httpFailed = !(execution.responseStatusCode < 400L || execution.responseStatusCode == 0L)
        if (completed && noErrors && !httpFailed) {
            return
        }
        val responseBody = execution.responseBody
        // Prefer the "error" or "message" field of a JSON response body
        val parsedMessage = if (!responseBody.isBlank() && responseBody.trim().startsWith("{")) {
            // Malformed JSON is caught here and gives null, so the raw body is used as the message
            // instead.
            runCatching {
                val json = JSONObject(responseBody.trim())
                json.optStringOrNull("error")
                    ?: json.optString("message").takeIf { it.isNotBlank() }
            }.getOrNull()
        } else {
            null
        }
        // Message order is the JSON "error", then a non-blank JSON "message", then the raw body,
        // errors, logs and finally fallbackMessage.
        val message = parsedMessage
            ?: execution.responseBody.takeIf { it.isNotBlank() }
            ?: execution.errors.takeIf { it.isNotBlank() }
            ?: execution.logs.takeIf { it.isNotBlank() }
            ?: fallbackMessage
        // If the chosen text is blank, fallbackMessage is used instead.
        throw Exception(if (message.isNotBlank()) message else fallbackMessage)
    }

    /**
     * Fetches the caller's document from the "users" collection and converts it; any exception
     * reaches the caller, and loadUser wraps it in a Result.
     */
    internal suspend fun getUser(userId: String) = databases.getDocument(
        databaseId = AppwriteConfig.DATABASE_ID_TM,
        collectionId = "users",
        documentId = userId,
    ).toUserDocument()

    /**
     * Returns the first non-blank value of a cookie with either session name, or null if none is
     * found.
     */
    internal fun readSessionCookie(): String? {
        val allPrefs = context.getSharedPreferences("myCookie", Context.MODE_PRIVATE)
        val allEntries = allPrefs.all
        // Non-string preference values are skipped; entries are visited in the order of the map
        // returned by getAll.
        allEntries.values.forEach { rawValue ->
            val serialized = rawValue as? String ?: return@forEach
            // A value that is not a JSON array of cookie objects is silently ignored, and the loop
            // moves on to the next entry.
            try {
                val cookies = JSONArray(serialized)
                for (index in 0 until cookies.length()) {
                    val item = cookies.getJSONObject(index)
                    val name = item.optString("name")
                    if (name == "a_session_YOUR_APPWRITE_PROJECT_ID" || name == "a_session_YOUR_APPWRITE_PROJECT_ID_legacy") {
                        val value = item.optString("value")
                        if (value.isNotBlank()) {
                            return value
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
        return null
    }

    /**
     * The execution status is not checked here, so the caller gets the raw response body; only
     * thrown exceptions become failures.
     */
    suspend fun executeFunction(functionId: String, body: String) = withContext(Dispatchers.IO) {
        runCatching {
            functions.createExecution(functionId = functionId, body = body).responseBody
        }
    }

    suspend fun loadUser(userId: String) = withContext(Dispatchers.IO) {
        runCatching { getUser(userId) }
    }
}
