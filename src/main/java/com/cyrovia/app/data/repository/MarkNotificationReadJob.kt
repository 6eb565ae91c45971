/*
 * Sets a notification's read flag, stamping read_at with the current ISO-8601 instant when marking
 * read and clearing it to null otherwise.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.data.appwrite.AppwriteConfig
import java.time.Instant

private suspend fun AppwriteDocumentRepository.markNotificationRead(notificationId: String, isRead: Boolean) {
    val payload = mutableMapOf<String, Any?>("is_read" to isRead)
    if (isRead) payload["read_at"] = Instant.now().toString() else payload["read_at"] = null
    databases.updateDocument(AppwriteConfig.DATABASE_ID_TM, "notifications", notificationId, data = payload)
}
