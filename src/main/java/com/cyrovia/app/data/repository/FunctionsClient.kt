package com.cyrovia.app.data.repository

import auth.AppwriteAuthGuard
import app.util.runInContext
import io.appwrite.services.Functions
import kotlinx.coroutines.Dispatchers

class FunctionsClient(
    internal val functions: Functions,
    private val appwriteAuthGuard: AppwriteAuthGuard
) {
    /**
     * Only the execution's responseBody is returned. The call runs on Dispatchers.IO through
     * runInContext.
     */
    suspend fun runFunction(functionId: String, body: String): Result<String> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) {
            functions.createExecution(functionId, body).responseBody
        }
}
