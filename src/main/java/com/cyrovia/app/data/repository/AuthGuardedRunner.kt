package com.cyrovia.app.data.repository

import auth.AuthGuard
import kotlinx.coroutines.Dispatchers
import request.AuthorizedRequest
import ui.FeedUiHelpers

class AuthGuardedRunner(
    private val authGuard: AuthGuard,
) {
    // Runs the call behind the auth guard on the IO dispatcher.
    suspend fun checkAuth(): Result<String?> =
        FeedUiHelpers.runInContext(authGuard, Dispatchers.IO) {
            authGuard.getCurrentUserIdOrNull(requireActive = true)
        }

    /**
     * Uses the same guard and IO dispatcher as checkAuth, so blocking work in execute stays off
     * the caller's thread.
     */
    suspend fun runAuthorized(request: AuthorizedRequest): Result<Unit> =
        FeedUiHelpers.runInContext(authGuard, Dispatchers.IO) {
            request.execute()
        }
}
