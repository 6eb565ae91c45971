package api

import auth.AppwriteAuthGuard
import org.json.JSONObject

/**
 * The partner-discovery settings calls. They are actions of privacy-settings, whose settings
 * carry the "partner" object that PartnerSettingsParser reads.
 */
class PartnerDiscoveryApi(private val authGuard: AppwriteAuthGuard) {
    /** Runs [request] and returns the response's data; a non-zero code throws with its message. */
    suspend fun invoke(request: JSONObject): JSONObject? {
        val root = JSONObject(authGuard.executeFunction("privacy-settings", request.toString()).ifBlank { "{}" })
        if (root.optInt("code", -1) != 0) {
            throw IllegalStateException(root.optString("message").ifBlank { "找搭子设置没有加载出来" })
        }
        return root.optJSONObject("data")
    }
}
