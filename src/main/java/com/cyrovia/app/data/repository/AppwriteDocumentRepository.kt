/*
 * Reads, updates, counts and deletes documents in the "notifications" collection for one user.
 * Each method runs inside authGuard.runInContext on Dispatchers.IO and returns a Result, so
 * exceptions from the database calls reach callers as failures. Queries filter on user_id and,
 * where unread state matters, on is_read. deleteAllNotifications and loadItem loop over pages of
 * 100 until a page comes back short. fetchNotifications delegates paging to
 * NotificationPageLoader.
 */
package com.cyrovia.app.data.repository

import auth.AppwriteAuthGuard
import app.util.runInContext
import com.cyrovia.app.data.appwrite.AppwriteConfig
import io.appwrite.Query
import io.appwrite.models.Document
import io.appwrite.services.Databases
import kotlinx.coroutines.Dispatchers
import notifications.NotificationSection

class AppwriteDocumentRepository(
    internal val databases: Databases,
    private val authGuard: AppwriteAuthGuard,
) : NotificationRepository {
    /**
     * Newest first. No limit query is sent, so the number of documents returned is whatever the
     * server applies by default.
     */
    suspend fun listNotifications(userId: String): Result<List<Document<Map<String, Any>>>> =
        authGuard.runInContext(Dispatchers.IO) {
            databases.listDocuments(
                databaseId = AppwriteConfig.DATABASE_ID_TM,
                collectionId = "notifications",
                queries = listOf(
                    Query.equal("user_id", userId),
                    Query.orderDesc("\$createdAt"),
                ),
            ).documents
        }

    override suspend fun markAllNotificationsRead(notificationIds: List<String>): Result<Unit> =
        authGuard.runInContext(Dispatchers.IO) {
            // One update request is sent per id, in order. A failure stops the loop, and the
            // earlier ids stay marked read. An empty list sends nothing and succeeds.
            notificationIds.forEach { notificationId ->
                databases.updateDocument(
                    databaseId = AppwriteConfig.DATABASE_ID_TM,
                    collectionId = "notifications",
                    documentId = notificationId,
                    data = mapOf("is_read" to true),
                )
            }
            Unit
        }

    /**
     * The page starts after the document with id cursorId in the newest-first order, and holds at
     * most limit documents.
     */
    suspend fun loadNotificationsPage(
        limit: Int,
        userId: String,
        cursorId: String,
    ): Result<List<Document<Map<String, Any>>>> =
        authGuard.runInContext(Dispatchers.IO) {
            databases.listDocuments(
                databaseId = AppwriteConfig.DATABASE_ID_TM,
                collectionId = "notifications",
                queries = listOf(
                    Query.equal("user_id", userId),
                    Query.orderDesc("\$createdAt"),
                    Query.limit(limit),
                    Query.cursorAfter(cursorId),
                ),
            ).documents
        }

    override suspend fun deleteNotification(notificationId: String): Result<Unit> =
        authGuard.runInContext(Dispatchers.IO) {
            databases.deleteDocument(
                databaseId = AppwriteConfig.DATABASE_ID_TM,
                collectionId = "notifications",
                documentId = notificationId,
            )
            Unit
        }

    override suspend fun countUnreadNotifications(userId: String): Result<Long> =
        authGuard.runInContext(Dispatchers.IO) {
            // limit(1) keeps the transfer small, because the result uses total, the number of all
            // matching documents, not the page. For example, 37 unread documents return one
            // document with total=37.
            databases.listDocuments(
                databaseId = AppwriteConfig.DATABASE_ID_TM,
                collectionId = "notifications",
                queries = listOf(
                    Query.equal("user_id", userId),
                    Query.equal("is_read", false),
                    Query.limit(1),
                ),
            ).total
        }

    suspend fun deleteAllNotifications(userId: String): Result<Unit> =
        authGuard.runInContext(Dispatchers.IO) {
            // Lists a page, then deletes each by id, repeating until a short page; a failed delete
            // stops the loop and leaves the remaining documents in place.
            do {
                // No cursor is needed here: deleted documents no longer match, so each pass
                // fetches the next remaining ones from the start.
                val documents =
                    databases.listDocuments(
                        databaseId = AppwriteConfig.DATABASE_ID_TM,
                        collectionId = "notifications",
                        queries = listOf(Query.equal("user_id", userId), Query.limit(100)),
                    ).documents
                documents.forEach { document ->
                    databases.deleteDocument(
                        databaseId = AppwriteConfig.DATABASE_ID_TM,
                        collectionId = "notifications",
                        documentId = document.id,
                    )
                }
            } while (documents.size == 100)
            Unit
        }

    override suspend fun markNotificationRead(
        notificationId: String,
        isRead: Boolean,
    ): Result<Unit> =
        authGuard.runInContext(Dispatchers.IO) {
            databases.updateDocument(
                databaseId = AppwriteConfig.DATABASE_ID_TM,
                collectionId = "notifications",
                documentId = notificationId,
                data = mapOf("is_read" to isRead),
            )
            Unit
        }

    /**
     * The user's unread notifications counted by inbox section; sections without any are absent.
     */
    suspend fun loadItem(userId: String): Result<Map<NotificationSection, Int>> =
        authGuard.runInContext(Dispatchers.IO) {
            val counts = mutableMapOf<NotificationSection, Int>()
            // A cursor is needed because this loop leaves documents in place. Without it, every
            // pass would read the same first 100.
            var cursor: String? = null
            do {
                val documents = databases.listDocuments(
                    databaseId = AppwriteConfig.DATABASE_ID_TM,
                    collectionId = "notifications",
                    queries = listOfNotNull(
                        Query.equal("user_id", userId),
                        Query.equal("is_read", false),
                        Query.limit(100),
                        cursor?.let { Query.cursorAfter(it) },
                    ),
                ).documents
                documents.forEach { document ->
                    val section = NotificationSection.of(
                        document.data["type"] as? String,
                        document.data["category"] as? String,
                    )
                    counts[section] = (counts[section] ?: 0) + 1
                }
                // For example, 230 unread documents are read as pages of 100, 100 and 30, and the
                // short page ends the loop. With exactly 200, a third request returns nothing and
                // lastOrNull gives null.
                cursor = documents.lastOrNull()?.id
            } while (documents.size == 100)
            counts
        }

    override suspend fun fetchNotifications(limit: Int, userId: String?, cursor: String?): Result<NotificationPage> {
        // A null or blank user id fails at once without a network call or an auth check.
        if (userId.isNullOrBlank()) return Result.failure(IllegalStateException("未登录"))
        return authGuard.runInContext(Dispatchers.IO) { NotificationPageLoader(databases, userId, limit, cursor).load() }
    }
}
