/*
 * Loads one page of a user's notifications from the Appwrite notifications collection, newest
 * first. It returns the items together with a cursor for the next page and the total count
 * reported by the server.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.data.appwrite.AppwriteConfig
import com.cyrovia.app.data.appwrite.toNotificationDocument
import io.appwrite.Query
import io.appwrite.services.Databases
import app.chat.ui.toNotification

class NotificationPageLoader(
    private val databases: Databases,
    private val userId: String,
    private val limit: Int,
    private val cursor: String?
) {

    suspend fun load(): NotificationPage {
        val queries = buildList {
            add(Query.equal("user_id", listOf(userId)))
            add(Query.orderDesc("\$createdAt"))
            add(Query.limit(limit))
            // A null or blank cursor starts from the first page. Otherwise results continue after
            // that document.
            cursor?.takeIf { it.isNotBlank() }?.let { add(Query.cursorAfter(it)) }
        }

        val response = databases.listDocuments(
            databaseId = AppwriteConfig.DATABASE_ID_TM,
            collectionId = "notifications",
            queries = queries
        )

        val notifications = response.documents.map { it.toNotificationDocument().toNotification() }
        // The next cursor is the id of the last item, or null when the page is empty.
        val nextCursor = notifications.lastOrNull()?.id

        return NotificationPage(
            items = notifications,
            nextCursor = nextCursor,
            total = response.total.toInt()
        )
    }
}
