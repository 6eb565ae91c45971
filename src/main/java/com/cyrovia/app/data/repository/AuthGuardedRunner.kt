/*
 * Wraps an AppwriteFunctionCaller so that auth checks, authorized requests and
 * notification-preference reads and writes all run through runInContext on the IO dispatcher and
 * return a Result. Both preference operations go through callPreferences, which sends an
 * action-tagged JSON body to the notification-preferences function and unwraps the response
 * envelope.
 */
package com.cyrovia.app.data.repository

import app.auth.AppwriteFunctionCaller
import app.feedback.NotificationPreferenceState
import app.util.runInContext
import com.cyrovia.app.data.appwrite.AppwriteConfig
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import request.AuthorizedRequest
import settingsui.NotificationPreferences

class AuthGuardedRunner(
    private val authGuard: AppwriteFunctionCaller,
) : NotificationPreferencesRepository {
    // Runs the call behind the auth guard on the IO dispatcher.
    suspend fun checkAuth(): Result<String?> =
        authGuard.runInContext(Dispatchers.IO) {
            // With requireActive set to true, a stored user id alone is not enough: the id comes
            // back only while sessionManager also reports logged in, and null otherwise.
            authGuard.getCurrentUserIdOrNull(requireActive = true)
        }

    suspend fun runAuthorized(request: AuthorizedRequest): Result<Unit> =
        authGuard.runInContext(Dispatchers.IO) {
            request.execute()
        }

    /** Runs notification-preferences with [body] and returns its "preferences" object. */
    private suspend fun callPreferences(body: JSONObject): JSONObject {
        // A blank response is parsed as an empty object, so it fails the code check below instead
        // of throwing a JSON parse error.
        val root = JSONObject(authGuard.executeFunction(AppwriteConfig.FUNCTION_ID_NOTIFICATION_PREFERENCES, body.toString()).ifBlank { "{}" })
        // Only code 0 counts as success. A missing code defaults to -1, and a blank message falls
        // back to a fixed text.
        if (root.optInt("code", -1) != 0) error(root.optString("message").ifBlank { "通知设置同步失败" })
        return root.optJSONObject("data")?.optJSONObject("preferences") ?: JSONObject()
    }

    override suspend fun getPreferences(): Result<NotificationPreferences> =
        authGuard.runInContext(Dispatchers.IO) {
            NotificationPreferences(callPreferences(JSONObject().put("action", "get")))
        }

    override suspend fun savePreferences(state: NotificationPreferenceState): Result<NotificationPreferenceState> =
        authGuard.runInContext(Dispatchers.IO) {
            val body = JSONObject().put("action", "save").put("preferences", NotificationPreferences.from(state).json)
            NotificationPreferences(callPreferences(body)).toDomainState()
        }
}

/** The signed-in user's id; with [requireActive], only while the session secret is kept too. */
private fun AppwriteFunctionCaller.getCurrentUserIdOrNull(requireActive: Boolean): String? =
    sessionManager.getUserId()?.takeIf { !requireActive || sessionManager.isLoggedIn }
