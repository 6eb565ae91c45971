/*
 * Loads MediaFile records for the given ids through Appwrite Databases, on Dispatchers.IO inside
 * the auth guard, and returns the map in a Result. MediaFileLoader is given this repository and
 * reaches its internal databases.
 */
package com.cyrovia.app.data.repository

import auth.AppwriteAuthGuard
import app.util.runInContext
import com.cyrovia.app.data.model.MediaFile
import io.appwrite.services.Databases
import kotlinx.coroutines.Dispatchers

class DocumentRepository(
    internal val databases: Databases,
    private val appwriteAuthGuard: AppwriteAuthGuard
) : MediaRepository {

    override suspend fun loadDocuments(fileIds: List<String>): Result<Map<String, MediaFile>> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) {
            MediaFileLoader(fileIds, this@DocumentRepository).load()
        }
}
