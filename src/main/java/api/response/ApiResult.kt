/*
 * Holds one parsed backend response and turns it into an error category and a message a user can
 * read. ResponseParser fills the fields, and errorKind matches the uppercased string code against
 * that parser's code sets. userMessage builds on errorKind, and ApiException uses userMessage for
 * its text.
 */
package api.response

import org.json.JSONObject

data class ApiResult(
    val success: Boolean,
    val errorCode: String?,
    val numericCode: Int?,
    val message: String?,
    val data: JSONObject?,
    val body: JSONObject?
) {

    /**
     * Returns null when data is missing, when "action" is blank or absent, or when it is the
     * literal text "null".
     */
    fun action(): String? = data?.optString("action")?.takeIf { it.isNotBlank() && it != "null" }

    /**
     * A string code wins over the numeric one. A string code in none of the sets is Business, so
     * "foo" becomes Business even if numericCode is 401. With no string code, 429 maps to
     * RateLimited and a missing number maps to Internal.
     */
    fun errorKind(): ErrorKind? {
        if (success) return null
        val code = errorCode?.uppercase()
        return when {
            code != null && code in ResponseParser.unauthorizedCodes -> ErrorKind.Unauthorized
            code != null && code in ResponseParser.sanctionedCodes -> ErrorKind.Sanctioned
            code != null && code in ResponseParser.rateLimitedCodes -> ErrorKind.RateLimited
            code != null && code in ResponseParser.updateRequiredCodes -> ErrorKind.UpdateRequired
            code != null && code in ResponseParser.serverUnavailableCodes -> ErrorKind.ServerUnavailable
            code != null && code in ResponseParser.internalCodes -> ErrorKind.Internal
            code != null -> ErrorKind.Business
            else -> when (numericCode) {
                4001 -> ErrorKind.ContentViolation
                401 -> ErrorKind.Unauthorized
                4031 -> ErrorKind.Sanctioned
                429 -> ErrorKind.RateLimited
                400 -> ErrorKind.UpdateRequired
                503 -> ErrorKind.ServerUnavailable
                500 -> ErrorKind.Internal
                null -> ErrorKind.Internal
                else -> ErrorKind.Business
            }
        }
    }

    /**
     * On success, errorKind is null, so this returns the backend text or an empty string.
     */
    fun userMessage(): String {
        // Only backend messages containing CJK ideographs are shown to the user
        val backendMsg = message
            .takeIf { !it.isNullOrBlank() && (it ?: "").any { ch -> ch.code in 0x4E00 until 0xA000 } }
        // Example: a failure with errorCode "UNAUTHORIZED" and message "expired" has no CJK text
        // in the message, so it gets the fixed Unauthorized fallback.
        val kind = errorKind() ?: return backendMsg ?: ""
        val fallback = when (kind) {
            ErrorKind.UpdateRequired -> "请更新到最新版本后再试"
            ErrorKind.ServerUnavailable -> "服务暂时不可用，请稍后再试"
            ErrorKind.Unauthorized -> "请先登录"
            else -> "操作失败，请稍后再试"
        }
        return backendMsg ?: fallback
    }

    override fun toString(): String =
        "V2Result(success=$success, errorCode=$errorCode, numericCode=$numericCode, message=$message, data=$data, body=$body)"
}
