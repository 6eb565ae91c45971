// Stand-in Appwrite server: function executions (POST /v1/functions/{functionId}/executions), dispatched by
// function id to the handlers registered here. Each part of the app that runs a function registers its handler
// with Functions.register (see handlers/).
package standin

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap

/** What one execution sees: the request and the server's store, accounts and storage. */
class FunctionContext(
    val functionId: String,
    val body: String,
    val method: String,
    val path: String,
    val headers: Map<String, String>,
    /** The signed-in user that runs the function, or null for a guest. */
    val userId: String?,
    val server: StandInServer,
) {
    val store: Store get() = server.store
    val accounts: Accounts get() = server.accounts

    /** The request body as a JSON object (an empty object when the body is blank). */
    fun json(): JsonObject = if (body.isBlank()) JsonObject() else com.google.gson.JsonParser.parseString(body).asJsonObject

    fun log(message: String) = StandInServer.log("fn $functionId: $message")
}

/** A handler's answer: the status and body that the app reads as responseStatusCode and responseBody. */
class FunctionResponse(val statusCode: Int, val body: String) {
    companion object {
        private val gson: Gson = GsonBuilder().serializeNulls().create()

        fun json(value: Any?, statusCode: Int = 200) = FunctionResponse(statusCode, gson.toJson(value))
    }
}

fun interface FunctionHandler {
    fun handle(context: FunctionContext): FunctionResponse
}

object Functions {
    private val handlers = ConcurrentHashMap<String, FunctionHandler>()
    private val guestFunctions = ConcurrentHashMap.newKeySet<String>()

    /** [guests]: the function's execute permission includes guests; the others are for signed-in users only. */
    fun register(functionId: String, handler: FunctionHandler, guests: Boolean = false) {
        handlers[functionId] = handler
        if (guests) guestFunctions += functionId
    }

    fun has(functionId: String) = handlers.containsKey(functionId)

    /** Runs [functionId] and returns the execution record; a handler's exception makes a failed execution. */
    fun execute(server: StandInServer, functionId: String, request: JsonObject, userId: String?): JsonObject {
        val handler = handlers[functionId]
            ?: throw AppwriteError(404, "function_not_found", "Function with the requested ID '$functionId' could not be found.")
        // As Appwrite does for a function whose execute permission is "users": no session, no execution; the
        // message is its authorization check's, which names the guest's roles.
        if (userId == null && functionId !in guestFunctions) {
            throw AppwriteError(401, "user_unauthorized", "Missing \"execute\" permission for role \"users\". Only \"[\"any\",\"guests\"]\" scopes are allowed and \"[\"users\"]\" was given.")
        }
        val started = System.nanoTime()
        val headers = request.getAsJsonObject("headers")?.entrySet()?.associate { it.key to it.value.asString } ?: emptyMap()
        val context = FunctionContext(
            functionId,
            request.get("body")?.takeIf { !it.isJsonNull }?.asString.orEmpty(),
            request.get("method")?.takeIf { !it.isJsonNull }?.asString ?: "POST",
            request.get("path")?.takeIf { !it.isJsonNull }?.asString ?: "/",
            headers,
            userId,
            server,
        )
        val result = runCatching { handler.handle(context) }
        val error = result.exceptionOrNull()
        if (error != null) StandInServer.log("fn $functionId failed: $error")
        val response = result.getOrNull()
        val now = Instant.now().toString()
        return JsonObject().apply {
            addProperty("\$id", Store.newId())
            addProperty("\$createdAt", now)
            addProperty("\$updatedAt", now)
            addProperty("functionId", functionId)
            addProperty("trigger", "http")
            addProperty("status", if (error == null) "completed" else "failed")
            addProperty("requestMethod", context.method)
            addProperty("requestPath", context.path)
            addProperty("responseStatusCode", response?.statusCode ?: 500)
            addProperty("responseBody", response?.body.orEmpty())
            addProperty("logs", "")
            addProperty("errors", error?.toString().orEmpty())
            addProperty("duration", (System.nanoTime() - started) / 1e9)
        }
    }
}
