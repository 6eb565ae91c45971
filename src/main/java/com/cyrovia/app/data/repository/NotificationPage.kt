/*
 * Holds one page of notifications, the cursor for the next page, and a total count.
 */
package com.cyrovia.app.data.repository

import notifications.NotificationItem

data class NotificationPage(
    val items: List<NotificationItem>,
    val nextCursor: String?,
    val total: Int
)
