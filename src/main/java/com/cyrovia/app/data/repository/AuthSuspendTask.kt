/*
 * Runs one deferred repository action chosen by variant. capture must be the repository type that
 * variant casts to, or the cast throws ClassCastException.
 */
package com.cyrovia.app.data.repository

import app.messages.cache.UnreadSummary
import app.session.withFreshSession
import kotlinx.coroutines.Dispatchers

private class AuthSuspendTask(
    private val variant: Int,
    private val capture: Any,
) {
    suspend fun run(): Any? = when (variant) {
        0 -> {
            val r = capture as ChatRepository
            r.appwriteAuthGuard.withAuthGuard { RepositoryActionCoroutine(r).invocation() }
        }
        1 -> {
            val r = capture as UploadRepository
            r.account.get().id
        }
        else -> {
            val r = capture as FunctionsRepository
            // Without an active session no request is made, and a success holding a zero count and
            // an empty map is returned instead.
            if (!r.sessionManager.hasActiveSession()) {
                Result.success(UnreadSummary(0, emptyMap()))
            } else {
                withFreshSession(r.appwriteAuthGuard, Dispatchers.IO) { RepositoryActionCoroutine(r).invocation() }
            }
        }
    }
}
