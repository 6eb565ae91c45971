// Stand-in for the Appwrite Android SDK's Functions service (io.appwrite.services.Functions): runs a function
// through POST /v1/functions/{functionId}/executions and returns the execution record.
package io.appwrite.services

import io.appwrite.Client
import io.appwrite.enums.ExecutionMethod
import io.appwrite.models.Execution

class Functions(client: Client) : Service(client) {

    suspend fun createExecution(
        functionId: String,
        body: String? = null,
        async: Boolean? = null,
        path: String? = null,
        method: ExecutionMethod? = null,
        headers: Any? = null,
    ): Execution {
        val json = client.call(
            "POST",
            "/functions/$functionId/executions",
            mapOf("body" to body, "async" to async, "path" to path, "method" to method?.value, "headers" to headers),
        )
        return Execution(
            json.str("\$id"),
            json.str("functionId"),
            json.str("status"),
            json.get("responseStatusCode")?.asLong ?: 0L,
            json.str("responseBody"),
            json.str("errors"),
            json.str("logs"),
        )
    }

    /** The same call, for callers that name the async flag xasync. */
    suspend fun createExecution(functionId: String, body: String?, xasync: Boolean): Execution =
        createExecution(functionId, body, async = xasync)

    /** The same call, for callers that name the path xpath. */
    suspend fun createExecution(
        functionId: String,
        body: String?,
        async: Boolean?,
        xpath: String?,
        method: ExecutionMethod?,
        headers: Map<String, String>,
    ): Execution = createExecution(functionId, body, async, path = xpath, method = method, headers = headers as Any)
}
