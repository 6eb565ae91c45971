/*
 * Deletes notification documents one at a time and returns how many succeeded, skipping any ID
 * whose delete throws so the rest are still tried.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.data.appwrite.AppwriteConfig
import kotlin.coroutines.cancellation.CancellationException

/** Deletes the given notification documents and returns how many were deleted. */
suspend fun AppwriteDocumentRepository.deleteNotifications(
        notificationIds: List<String>
    ): Int {
        var count = 0
        notificationIds.forEach { id ->
            try {
                databases.deleteDocument(
                    AppwriteConfig.DATABASE_ID_TM, "notifications", id
                )
                count++
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Continue deleting others
            }
        }
        return count
    }
