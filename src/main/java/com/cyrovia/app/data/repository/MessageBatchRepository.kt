package com.cyrovia.app.data.repository

import auth.AppwriteAuthGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MessageBatchRepository(
    private val authGuard: AppwriteAuthGuard,
    mediaUploadRepository: UploadRepository,
) {
    /**
     * Switches to Dispatchers.IO, so processBatch never runs on the caller's dispatcher.
     */
    suspend fun runBatch(list: ArrayList<Any?>) = withContext(Dispatchers.IO) {
        processBatch(list)
    }
}
