package com.cyrovia.app.feature.circles

import app.auth.SessionManager
import io.appwrite.exceptions.AppwriteException
import kotlin.coroutines.cancellation.CancellationException

/**
 * Runs a remote call and hands back its outcome as a Result. runAuthCall also signs the user out
 * when the call fails because the session is gone (401).
 */
object RemoteErrorHandler {
    suspend fun <T> runCall(block: suspend () -> T): Result<T> =
        try {
            Result.success(block())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }

    suspend fun <T> runAuthCall(sessionManager: SessionManager, block: suspend () -> T): Result<T> {
        val result = runCall(block)
        val error = result.exceptionOrNull()
        if (error is AppwriteException && error.code == 401) {
            sessionManager.handleAuthExpired("AppwriteException code=${error.code}, type=${error.type}, message=${error.message}", error)
        }
        return result
    }
}
