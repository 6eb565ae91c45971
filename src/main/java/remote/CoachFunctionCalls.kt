package remote

import api.response.ApiException
import api.response.ApiResult
import api.response.ResponseParser
import auth.AppwriteAuthGuard
import org.json.JSONObject

/** Runs an Appwrite function with [params] as its body and reads the reply as an ApiResult. */
suspend fun callFunction(guard: AppwriteAuthGuard, functionId: String, params: JSONObject): ApiResult =
    ResponseParser.parseResponse(guard.executeFunction(functionId, params.toString()))

/** Throws ApiException, carrying the result, unless the function reported success. */
fun ensureSuccess(result: ApiResult) {
    if (!result.success) throw ApiException(result)
}
