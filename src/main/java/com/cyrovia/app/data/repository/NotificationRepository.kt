package com.cyrovia.app.data.repository

/**
 * The user's notification inbox; AppwriteDocumentRepository answers it.
 */
interface NotificationRepository {
    /** One page, newest first; cursor is the last id of the previous page, null for the first. */
    suspend fun fetchNotifications(limit: Int, userId: String?, cursor: String?): Result<NotificationPage>

    suspend fun countUnreadNotifications(userId: String): Result<Long>

    suspend fun markNotificationRead(notificationId: String, isRead: Boolean): Result<Unit>

    suspend fun markAllNotificationsRead(notificationIds: List<String>): Result<Unit>

    suspend fun deleteNotification(notificationId: String): Result<Unit>
}
