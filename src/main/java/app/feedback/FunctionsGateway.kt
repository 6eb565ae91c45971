package app.feedback

import app.auth.SessionManager
import io.appwrite.services.Account
import io.appwrite.services.Functions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs the gateway's Appwrite function calls on the IO dispatcher. */
class FunctionsGateway(
    val sessionManager: SessionManager,
    val functions: Functions,
) {
    /**
     * Deletes the account: the caller suspends while the account-delete function runs on
     * Dispatchers.IO, the local session is cleared once it succeeds, and the Result comes back on
     * the caller's context.
     */
    suspend fun executeSessionCall(): Result<Any?> =
        withContext(Dispatchers.IO) { deleteAccount(functions) { sessionManager.clearSession() } }

    /**
     * Logs out: ends this device's session on the server, then clears the local session, with the
     * same IO dispatching as executeSessionCall.
     */
    suspend fun executeFunction(): Result<Any?> =
        withContext(Dispatchers.IO) { runCatching { Account(functions.client).deleteSession("current"); sessionManager.clearSession() } }

    /** Takes back a pending account deletion (account-delete-cancel): true when one was cancelled. */
    suspend fun cancelPendingDeletion(): Result<Boolean> = withContext(Dispatchers.IO) { cancelAccountDelete(functions) }
}
