package app.coroutine

import com.google.gson.Gson
import io.appwrite.exceptions.AppwriteException
import io.appwrite.services.Functions

/**
 * Runs [functionId] synchronously with [body] (a String is sent as it is, anything else as its
 * JSON) and returns the response body; an execution that did not complete throws.
 */
suspend fun executeAppwriteFunction(functions: Functions, functionId: String, body: Any): String {
    val payload = body as? String ?: Gson().toJson(body)
    val execution = functions.createExecution(functionId = functionId, body = payload, async = false)
    if (execution.status != "completed") {
        throw AppwriteException("Function execution failed: ${execution.status}", 500, "execution_failed")
    }
    return execution.responseBody
}
