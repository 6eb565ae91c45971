/*
 * Runs server-side functions synchronously as JSON POST requests and returns their raw response
 * text. executeFunctionWithData turns a map into a JSON string, then hands it to executeFunction.
 * executeFunction runs the request inside withAuthGuard. When an AppwriteException looks like a
 * lost session, the guard has the shared SessionManager clear local state and emit a logout event
 * before rethrowing. Every other failure is only logged and rethrown.
 */
package app.auth

import android.util.Log
import auth.AppwriteAuthGuard
import io.appwrite.enums.ExecutionMethod
import io.appwrite.exceptions.AppwriteException
import io.appwrite.services.Functions
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * sessionManager is reached only from withAuthGuard, and only when an error matches the session
 * checks.
 */
class AppwriteFunctionCaller(val sessionManager: SessionManager, val functions: Functions) : AppwriteAuthGuard {
    override suspend fun executeFunction(functionId: String, body: String?): String {
        // A blank body is sent as an empty JSON object; the raw response body is returned unchecked.
        return withAuthGuard {
            // With async = false the call waits for the function to finish, so responseBody holds
            // the function's output rather than a pending execution.
            functions.createExecution(
                functionId = functionId,
                body = if (body.isNullOrBlank()) "{}" else body,
                async = false,
                xpath = "/",
                method = ExecutionMethod.POST,
                headers = mapOf("Content-Type" to "application/json"),
            ).responseBody
        }
    }

    override suspend fun executeFunctionWithData(
        functionId: String,
        data: Map<String, Any?>,
    ): String =
        executeFunction(
            functionId,
            if (data.isEmpty()) {
                "{}"
            } else {
                // Null becomes JSONObject.NULL, a Map becomes a nested object, any Iterable
                // becomes an array, and other values are put as they are. For example, mapOf("a"
                // to null, "b" to listOf(1, 2)) gives {"a":null,"b":[1,2]}.
                JSONObject()
                    .also { json ->
                        data.forEach { (key, value) ->
                            when (value) {
                                // Android's JSONObject.put with a plain null removes the key, so
                                // JSONObject.NULL is needed to send an explicit null.
                                null -> json.put(key, JSONObject.NULL)
                                is Map<*, *> ->
                                    json.put(
                                        key,
                                        JSONObject(value),
                                    )
                                is Iterable<*> ->
                                    json.put(
                                        key,
                                        JSONArray(value.toList()),
                                    )
                                else -> json.put(key as String, value)
                            }
                        }
                    }.toString()
            },
        )

    // Forces a logout only for 401/403 errors whose message or type points at a lost session; always rethrows.
    internal suspend fun withAuthGuard(block: suspend () -> String): String =
        try {
            block()
        } catch (e: AppwriteException) {
            // Lowercasing uses Locale.ROOT so the substring checks don't depend on the device
            // language.
            val lowercase = e.message?.lowercase(Locale.ROOT).orEmpty()
            val lowercase2 = e.type?.lowercase(Locale.ROOT).orEmpty()
            // Both the status and the text must match. A 401 with message "Invalid session"
            // matches. A 403 whose text names none of these phrases does not. Any other code, such
            // as 404, never matches.
            val isAuthError =
                (e.code == 401 || e.code == 403) &&
                    (
                        lowercase.contains("missing scopes") ||
                            lowercase.contains("guests") ||
                            lowercase.contains("invalid session") ||
                            lowercase.contains("session not found") ||
                            lowercase2.contains("session")
                    )
            if (isAuthError) {
                Log.w(
                    "AuthGuard",
                    "Auth expired in Appwrite call. code=${e.code}, type=${e.type}, message=${e.message}",
                    e,
                )
                // This clears the stored session and caches and emits on logoutFlow before the
                // exception is rethrown, so the caller still sees the original error.
                sessionManager.handleAuthExpired(
                    "AppwriteException code=${e.code}, type=${e.type}, message=${e.message}",
                    e,
                )
                throw e
            } else {
                Log.w(
                    "AuthGuard",
                    "Appwrite auth error without logout. code=${e.code}, type=${e.type}, message=${e.message}",
                    e,
                )
                throw e
            }
        }
}
