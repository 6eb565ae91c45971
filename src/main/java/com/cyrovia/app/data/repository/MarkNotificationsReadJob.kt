/*
 * Marks every unread notification of one user as read. Each run stamps the same timestamp on all
 * of them. invoke fetches unread notifications newest first, 100 per page, and updates them one at
 * a time. It then moves a cursor past the last document of the page and stops at the first empty
 * page.
 */
package com.cyrovia.app.data.repository

import io.appwrite.Query
import java.time.Instant

/** 全部標為已讀。 */
internal class MarkNotificationsReadJob(
    private val repository: AppwriteDocumentRepository,
    private val userId: String,
) {
    suspend operator fun invoke() {
        // The time is taken once before the loop, so every document updated in this run gets the
        // same read_at.
        val now = Instant.now().toString()
        val data = mapOf<String, Any>("is_read" to true, "read_at" to now)
        var cursor: String? = null
        while (true) {
            val queries = mutableListOf(
                Query.equal("user_id", listOf(userId)),
                Query.equal("is_read", listOf(false)),
                Query.orderDesc("\$createdAt"),
                Query.limit(100),
            )
            // No cursor exists on the first pass, so the first page starts at the top of the list.
            cursor?.takeIf { it.isNotBlank() }?.let { queries.add(Query.cursorAfter(it)) }
            val list = repository.databases.listDocuments(
                databaseId = "69213bf90008f76dea4c",
                collectionId = "notifications",
                queries = queries,
            )
            if (list.documents.isEmpty()) break
            list.documents.forEach { doc ->
                repository.databases.updateDocument(
                    databaseId = "69213bf90008f76dea4c",
                    collectionId = "notifications",
                    documentId = doc.id,
                    data = data,
                )
            }
            cursor = list.documents.last().id
        }
    }
}
