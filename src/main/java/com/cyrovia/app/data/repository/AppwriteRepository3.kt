package com.cyrovia.app.data.repository

import app.auth.AppwriteAuthGuard
import app.coroutine.RemoteCallCoroutine
import app.coroutine.SuspendWork
import app.json.JsonProvider
import app.session.withFreshSession
import io.appwrite.services.Functions
import kotlinx.coroutines.Dispatchers

/**
 * Every call runs inside withFreshSession on Dispatchers.IO. The work object gets that block's
 * scope as its last argument.
 */
class AppwriteRepository3(
    functions: Functions,
    private val appwriteAuthGuard: AppwriteAuthGuard,
    private val json: JsonProvider,
) : RepositoryMarkerTwo {
    suspend fun fetchUserDocument(userId: String) =
        withFreshSession(appwriteAuthGuard, Dispatchers.IO) { RemoteCallCoroutine(userId, this).invocation() }

    suspend fun queryDocumentsByIds(
        collectionId: String,
        databaseId: String,
        ids: List<String>,
    ) = withFreshSession(appwriteAuthGuard, Dispatchers.IO) {
        SuspendWork(collectionId, ids, databaseId, this).invocation()
    }

    /**
     * A null cursor is passed through unchanged to the page fetch.
     */
    suspend fun fetchPage(limit: Int, cursor: String?) =
        withFreshSession(appwriteAuthGuard, Dispatchers.IO) { FetchTrainingPlansSuspend(limit, cursor, this).invocation() }
}
