package com.cyrovia.app.data.repository

import auth.AppwriteAuthGuard
import app.util.runInContext
import io.appwrite.services.Databases
import io.appwrite.services.Functions
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

class AppwriteDataRepository(
    internal val databases: Databases,
    internal val functions: Functions,
    private val authGuard: AppwriteAuthGuard,
) : DataRepository {
    suspend fun updateTags(userId: String, tags: List<String>): Result<Unit> =
        authGuard.runInContext(Dispatchers.IO) {
            // Stores exactly this list as the tags; an empty list stores no tags.
            databases.updateDocument(
                databaseId = "YOUR_APPWRITE_DATABASE_ID",
                collectionId = "users",
                documentId = userId,
                data = mapOf("tags" to tags),
            )
            // Drops the returned document so callers get Result<Unit>.
            Unit
        }

    suspend fun executeAction(
        functionId: String,
        action: String,
        targetId: String,
    ): Result<String> =
        authGuard.runInContext(Dispatchers.IO) {
            val payload =
                JSONObject()
                    .put("action", action)
                    .put("target_id", targetId)
                    .toString()
            val execution =
                functions.createExecution(
                    functionId = functionId,
                    body = payload,
                    async = false,
                )
            // Returned unparsed; interpreting the function's reply is up to the caller, unlike the
            // invite calls that check "ok".
            execution.responseBody
        }
}
