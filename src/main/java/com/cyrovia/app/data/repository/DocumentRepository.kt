package com.cyrovia.app.data.repository

import auth.AppwriteAuthGuard
import helpers.runWithAuthRetry
import io.appwrite.services.Databases
import kotlinx.coroutines.Dispatchers

class DocumentRepository(
    internal val databases: Databases,
    private val appwriteAuthGuard: AppwriteAuthGuard
) : RepositoryMarker2 {

    /**
     * Each call builds a new MediaFileLoader. It runs on Dispatchers.IO through runWithAuthRetry,
     * which returns the Result.
     */
    suspend fun loadDocuments(fileIds: List<String>): Result<Map<String, ByteArray>> =
        runWithAuthRetry(appwriteAuthGuard, Dispatchers.IO) {
            MediaFileLoader(databases).loadFiles(fileIds)
        }
}
