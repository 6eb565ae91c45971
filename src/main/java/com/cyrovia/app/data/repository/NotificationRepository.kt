package com.cyrovia.app.data.repository

import notifications.NotificationItem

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

/** A page of notifications; nextCursor is null when no further page follows. */
data class NotificationPage(
    val items: List<NotificationItem>,
    val nextCursor: String?,
)
