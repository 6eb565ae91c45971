package remote

import auth.AppwriteAuthGuard
import org.json.JSONObject

/** A function's answer once checked: its code, message and data object. */
class CheckedResponse(val code: Int, val message: String?, val data: JSONObject?)

/** Runs [functionId] with [payload] under the auth guard and returns its JSON answer. */
suspend fun AppwriteAuthGuard.callFunction(functionId: String, payload: JSONObject): JSONObject =
    JSONObject(executeFunction(functionId, payload.toString()).ifBlank { "{}" })

/**
 * Throws with the server's message when the answer reports a failure (ok false, or a nonzero
 * code); otherwise hands back its parts.
 */
fun JSONObject.checkResponse(): CheckedResponse {
    val code = optInt("code", 0)
    val message = optString("message").takeIf { it.isNotBlank() }
    if ((has("ok") && !optBoolean("ok")) || code != 0) {
        throw IllegalStateException(message ?: "请求失败")
    }
    return CheckedResponse(code, message, optJSONObject("data"))
}
