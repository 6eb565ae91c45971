/*
 * Calls two server functions through the Appwrite Functions service, waiting for each result: one
 * cancels a pending account deletion and one submits a deletion request. Each call is wrapped in
 * runCatching, so network errors, JSON parse errors and error() calls come back as a failed Result
 * instead of being thrown.
 */
package app.feedback

import io.appwrite.enums.ExecutionMethod
import io.appwrite.models.Execution
import io.appwrite.services.Functions
import org.json.JSONObject

internal suspend fun cancelAccountDelete(service: Functions): Result<Boolean> = runCatching {
    val execution = service.createExecution(
        functionId = "account-delete-cancel",
        body = "{}",
        async = false,
        path = "/",
        method = ExecutionMethod.POST
    )
    val responseText = execution.responseBody.orEmpty()
    if (execution.status.equals("completed", ignoreCase = true) &&
        execution.responseStatusCode < 400 &&
        responseText.isNotBlank()
    ) {
        // A missing "cancelled" key gives false, and a body that is not JSON throws, which
        // runCatching turns into a failed Result.
        JSONObject(responseText).optBoolean("cancelled", false)
    } else {
        false
    }
}

internal suspend fun deleteAccount(
    service: Functions,
    onDeleted: () -> Unit
): Result<Unit> = runCatching {
    val execution = service.createExecution(
        functionId = "account-delete",
        body = "{}",
        async = false,
        path = "/",
        method = ExecutionMethod.POST
    )
    val responseText = execution.responseBody.orEmpty()
    if (execution.status.equals("completed", ignoreCase = true) &&
        execution.responseStatusCode < 400
    ) {
        // A blank body on a successful execution counts as success; a JSON body fails unless its
        // code is 0, and a missing code reads as -1.
        if (responseText.isNotBlank()) {
            val payload = JSONObject(responseText)
            if (payload.optInt("code", -1) != 0) {
                error(payload.optString("message", "提交注销申请失败"))
            }
        }
        // onDeleted runs only after every check passes, and any exception it throws also becomes a
        // failed Result.
        onDeleted()
    } else {
        // The failure message is taken from the response body, then from execution.errors, then
        // from the fixed fallback text.
        error(responseText.ifBlank { execution.errors.ifBlank { "提交注销申请失败" } })
    }
}
