package auth

/**
 * Runs Appwrite functions under the session's auth guard, so an expired session logs out;
 * AppwriteFunctionCaller answers it.
 */
interface AppwriteAuthGuard {
    suspend fun executeFunction(functionId: String, body: String?): String

    suspend fun executeFunctionWithData(functionId: String, data: Map<String, Any?>): String
}
