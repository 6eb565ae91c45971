package com.cyrovia.app.data.repository

/**
 * nextCursor may be null, and total is kept separate from items.size.
 */
data class NotificationPage(
    val items: List<AppNotification>,
    val nextCursor: String?,
    val total: Int
)
