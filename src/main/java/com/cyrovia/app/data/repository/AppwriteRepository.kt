package com.cyrovia.app.data.repository

import app.auth.AppwriteFunctionCaller
import app.util.runInContext
import io.appwrite.services.Account
import io.appwrite.services.Functions
import kotlinx.coroutines.Dispatchers

class AppwriteRepository(
    internal val functions: Functions,
    private val appwriteAuthGuard: AppwriteFunctionCaller
) {

    suspend fun getCurrentUser() = appwriteAuthGuard.runInContext(Dispatchers.IO) {
        // Errors from the account lookup come back as a failed Result instead of being thrown.
        runCatching {
            // Built on the same client as functions, so it shares its session.
            val account = Account(functions.client)
            account.get()
        }
    }

    suspend fun loginWithPhone(phoneNumber: String, code: String) = appwriteAuthGuard.runInContext(Dispatchers.IO) {
        runCatching {
            loginWithPhoneFlow(phoneNumber, code)
        }
    }
}
