/*
 * Loads the signed-in user's profile and publishes it through currentUser, a read-only view of
 * _currentUser that starts as null. fetchCurrentUser fails at once when the session manager
 * reports no login. Otherwise it works on the IO dispatcher through the guard's runInContext: it
 * reads the account, then the users document whose ID is the account ID, and stores the merged
 * result before returning it.
 */
package com.cyrovia.app.data.repository

import auth.AppwriteAuthGuard
import app.auth.SessionManager
import com.cyrovia.app.data.appwrite.UserDocument
import com.cyrovia.app.data.appwrite.toUserDocument
import app.util.runInContext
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

    private val _currentUser = MutableStateFlow<UserDocument?>(null)
    override val currentUser: StateFlow<UserDocument?> = _currentUser.asStateFlow()

    override suspend fun fetchCurrentUser(): Result<UserDocument> {
        if (!sessionManager.isLoggedIn) {
            return Result.failure(IllegalStateException("未登录"))
        }

        return appwriteAuthGuard.runInContext(Dispatchers.IO) {
            val appwriteUser = account.get()
            val profile = databases.getDocument("69213bf90008f76dea4c", "users", appwriteUser.id).toUserDocument()
            // A null or blank account phone keeps the profile's own phone; any other value
            // replaces it in a copy.
            val phone = appwriteUser.phone.takeIf { !it.isNullOrBlank() }
            val user = phone?.let { profile.copy(phone = it) } ?: profile
            // Set only after both reads return, so a failed fetch leaves the previous
            // currentUser value in place.
            _currentUser.value = user
            user
        }
    }
}
