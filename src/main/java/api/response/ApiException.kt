/*
 * Unchecked exception that wraps a failed ApiResult and uses the result's user-facing text as its
 * message.
 */
package api.response

class ApiException(
    val result: ApiResult
) : RuntimeException(result.userMessage()) {

    fun userMessage(): String = result.userMessage()
}
