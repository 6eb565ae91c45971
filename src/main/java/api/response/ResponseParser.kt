/*
 * Turns a raw response body into an ApiResult, either from text through parseResponse or from a
 * parsed object through fromJson. The code sets are uppercase, and ApiResult.errorKind reads them
 * after uppercasing the error code.
 */
package api.response

import org.json.JSONObject

object ResponseParser {

    val unauthorizedCodes = setOf("UNAUTHORIZED")
    val sanctionedCodes = setOf("USER_SANCTIONED")
    val rateLimitedCodes = setOf("RATE_LIMITED", "DM_GREETING_QUOTA", "REPORT_RATE_LIMITED")
    val updateRequiredCodes = setOf("UNSUPPORTED_ACTION", "UNKNOWN_ACTION", "INVALID_BODY")
    val serverUnavailableCodes = setOf("SERVER_MISCONFIGURED", "ENV_NOT_CONFIGURED")
    val internalCodes = setOf("INTERNAL_ERROR", "WRITE_FAILED")

    /**
     * Blank or unparseable input gives a failed result with every field null. errorKind then maps
     * that result to Internal.
     */
    fun parseResponse(rawBody: String?): ApiResult {
        if (rawBody.isNullOrBlank()) {
            return ApiResult(false, null, null, null, null, null)
        }
        val json = runCatching { JSONObject(rawBody) }.getOrNull()
            ?: return ApiResult(false, null, null, null, null, null)
        return fromJson(json)
    }

    fun fromJson(json: JSONObject): ApiResult {
        val codeVal = json.opt("code")
        val numericCode = (codeVal as? Number)?.toInt()
        val stringCode = (codeVal as? String)?.trim()?.takeIf { it.isNotEmpty() }
        val data = json.optJSONObject("data")
        val ok = json.opt("ok") as? Boolean
        // Success is a numeric code of 0 or an "ok" value that is the boolean true. {"ok":"true"}
        // is a string, so it does not count.
        val success = (numericCode == 0) || (ok == true)
        var errorCode = stringCode

        // An explicit "error_code" takes precedence over a string "code"
        val topErr = optStringField(json, "error_code")
        val dataErr = data?.let { optStringField(it, "error_code") }
        // Priority order is top-level error_code, then data.error_code, then a string "code".
        // {"code":0,"error_code":"X"} still succeeds, and the later takeIf clears errorCode.
        errorCode = topErr ?: dataErr ?: errorCode

        return ApiResult(
            success = success,
            errorCode = errorCode.takeIf { !success },
            numericCode = numericCode,
            message = optStringField(json, "message"),
            data = data,
            body = json
        )
    }

    /**
     * Values that are not strings, such as numbers, give null. So does the text "null" after
     * trimming.
     */
    fun optStringField(json: JSONObject, key: String): String? {
        val value = json.opt(key) as? String
        val trimmed = value?.trim()
        if (!trimmed.isNullOrEmpty() && trimmed != "null") return trimmed
        return null
    }
}
