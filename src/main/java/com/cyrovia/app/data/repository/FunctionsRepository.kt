package com.cyrovia.app.data.repository

import app.auth.AppwriteFunctionCaller
import app.auth.SessionManager
import io.appwrite.services.Functions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FunctionsRepository(
    functions: Functions,
    internal val sessionManager: SessionManager,
    internal val appwriteAuthGuard: AppwriteFunctionCaller,
) {
    /**
     * Runs on Dispatchers.IO and parses the response body into AuthSuspendTask inside the caller's
     * callback.
     */
    suspend fun runAuthTask(): Result<AuthSuspendTask> = withContext(Dispatchers.IO) {
        appwriteAuthGuard.executeSuspendable(
            functionId = FunctionIds.CITY_HEAT,
            path = "/",
            method = "POST",
        ) { execution ->
            AuthSuspendTask.fromJson(execution.responseBody)
        }
    }
}
