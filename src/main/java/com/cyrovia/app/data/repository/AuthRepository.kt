package com.cyrovia.app.data.repository

import android.content.Context
import android.util.Log
import app.coroutine.optStringOrNull
import com.cyrovia.app.data.appwrite.AppwriteConfig
import com.cyrovia.app.data.appwrite.UserDocument
import com.cyrovia.app.data.appwrite.toUserDocument
import io.appwrite.exceptions.AppwriteException
import io.appwrite.services.Account
import io.appwrite.services.Databases
import io.appwrite.services.Functions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class AuthRepository(
    private val context: Context,
    private val account: Account,
    private val databases: Databases,
    private val functions: Functions,
) {
    private fun io.appwrite.models.Execution.throwIfFailed(fallbackMessage: String) {
        // Success needs a completed status, blank errors and a response code below 400.
        val isClientSuccess = status.equals("completed", ignoreCase = true) &&
            errors.isNullOrBlank() &&
            (responseStatusCode < 400 || responseStatusCode == 0L)
        if (isClientSuccess) return

        // Only a body starting with "{" is parsed; malformed JSON yields null instead of throwing.
        val messageFromBody = responseBody
            ?.takeIf { it.isNotBlank() && it.trim().startsWith("{") }
            ?.let { raw ->
                runCatching {
                    val json = JSONObject(raw.trim())
                    json.optStringOrNull("error")
                        ?: json.optString("message").takeIf(String::isNotBlank)
                }.getOrNull()
            }

        // Message order: JSON "error", then "message", then raw body, errors, logs, and the
        // fallback last.
        throw Exception(
            messageFromBody?.takeIf(String::isNotBlank)
                ?: responseBody?.takeIf(String::isNotBlank)
                ?: errors?.takeIf(String::isNotBlank)
                ?: logs?.takeIf(String::isNotBlank)
                ?: fallbackMessage,
        )
    }

    /**
     * Runs a cloud function on the IO dispatcher and returns its response body.
     * Fails with a descriptive message when the execution did not succeed.
     */
    suspend fun executeFunction(functionId: String, body: String): Result<String> = withContext(Dispatchers.IO) {
        // Any exception here, including the one from throwIfFailed, comes back as a failed Result.
        runCatching {
            val execution = functions.createExecution(functionId = functionId, body = body)
            execution.throwIfFailed("Function $functionId failed")
            execution.responseBody
        }
    }

    /** Asks the sendCode function to issue a verification code for the phone number. */
    suspend fun requestCode(phone: String): Result<Unit> =
        executeFunction(AppwriteConfig.FUNCTION_ID_SEND_CODE, JSONObject().put("phone", phone).toString()).map { Unit }

    /**
     * Checks the code through the verifyCode function, which answers with the user id and a token
     * secret, and opens the Appwrite session from them.
     */
    suspend fun verifyCode(phone: String, code: String): Result<PhoneSession> =
        executeFunction(AppwriteConfig.FUNCTION_ID_VERIFY_CODE, JSONObject().put("phone", phone).put("code", code).toString())
            .mapCatching { body ->
                val json = JSONObject(body)
                val data = json.optJSONObject("data") ?: json
                val session = account.createSession(data.getString("userId"), data.getString("secret"))
                PhoneSession(session.userId, session.id, session.secret, phone)
            }

    /** Loads the user's profile document on the IO dispatcher. */
    suspend fun fetchUserProfile(userId: String): Result<UserDocument?> = withContext(Dispatchers.IO) {
        runCatching { getUserDocument(userId) }
    }

    private suspend fun getUserDocument(userId: String): UserDocument? {
        Log.d("AppwriteDB", "getDocument dbId=${AppwriteConfig.DATABASE_ID_TM} colId=users")
        return try {
            databases.getDocument(AppwriteConfig.DATABASE_ID_TM, "users", userId).toUserDocument()
        } catch (e: AppwriteException) {
            Log.e("AppwriteDB", "getDocument failed dbId=${AppwriteConfig.DATABASE_ID_TM} colId=users code=${e.code} type=${e.type} message=${e.message}")
            // A 404 becomes a descriptive error; any other Appwrite error is logged and rethrown
            // unchanged.
            if (e.code == 404) {
                throw IllegalStateException("User profile missing for userId=$userId. Backend should have created it.")
            }
            throw e
        }
    }

    /**
     * Finds the `a_session_{projectId}` cookie value from the persisted cookie jar.
     * Returns null if not found.
     */
    private fun findSessionCookie(): String? {
        val prefs = context.getSharedPreferences("myCookie", Context.MODE_PRIVATE)
        val allEntries = prefs.all
        // Checks every stored value; non-string entries are skipped, and the first matching cookie
        // with a nonblank value wins.
        for ((_, rawValue) in allEntries) {
            if (rawValue !is String) continue
            try {
                val jsonArray = JSONArray(rawValue)
                for (i in 0 until jsonArray.length()) {
                    val cookieJson = jsonArray.getJSONObject(i)
                    val name = cookieJson.optString("name")
                    if (name == "a_session_YOUR_PROJECT_ID" || name == "a_session_YOUR_PROJECT_ID_legacy") {
                        val cookieValue = cookieJson.optString("value")
                        // A blank value keeps the search going for another matching cookie.
                        if (cookieValue.isNullOrBlank()) continue
                        return cookieValue
                    }
                }
            } catch (e: Exception) {
                // Entry is not a JSON cookie list; skip it.
            }
        }
        return null
    }
}

/** The session that a verified phone code opened. */
data class PhoneSession(
    val userId: String,
    val sessionId: String,
    val secret: String,
    val phone: String,
)
