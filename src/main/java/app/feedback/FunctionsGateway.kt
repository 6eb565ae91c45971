package app.feedback

import app.auth.SessionManager
import io.appwrite.services.Functions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs the gateway's Appwrite function calls on the IO dispatcher. */
class FunctionsGateway(
    val sessionManager: SessionManager,
    val functions: Functions,
) {
    /**
     * The caller suspends while FunctionsCall runs on Dispatchers.IO, and the Result comes back on
     * the caller's context.
     */
    suspend fun executeSessionCall(): Result<Any?> =
        withContext(Dispatchers.IO, FunctionsCall(this, null, 0))

    /**
     * This uses the same IO dispatching as executeSessionCall but with a different index for
     * FunctionsCall.
     */
    suspend fun executeFunction(): Result<Any?> =
        withContext(Dispatchers.IO, FunctionsCall(this, null, 1))
}
