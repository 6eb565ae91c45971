package com.cyrovia.app.data.repository

import auth.AppwriteAuthGuard
import app.auth.SessionManager
import helpers.runInContextSafely
import io.appwrite.services.Account
import io.appwrite.services.Databases
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AppwriteAuthRepository(
    internal val account: Account,
    internal val databases: Databases,
    private val appwriteAuthGuard: AppwriteAuthGuard,
    private val sessionManager: SessionManager
) : AccountRepository {

    private val _currentUser = MutableStateFlow<CurrentUser?>(null)
    override val currentUser: StateFlow<CurrentUser?> = _currentUser.asStateFlow()

    override suspend fun fetchCurrentUser(): Result<CurrentUser> {
        // Fails fast on a logged-out session, before any Account call is made.
        if (!sessionManager.isLoggedIn()) {
            return Result.failure(IllegalStateException("未登录"))
        }

        return appwriteAuthGuard.runInContextSafely(Dispatchers.IO) {
            val appwriteUser = account.get()

            // Only id and name come from the account; nickname and avatar stay null here.
            val user = CurrentUser(
                id = appwriteUser.id,
                nickname = null,
                avatarId = null,
                displayName = appwriteUser.name
            )
            // Set only after account.get() returns, so a failed fetch leaves the previous
            // currentUser value in place.
            _currentUser.value = user
            user
        }
    }
}
