package app.notifications

import app.ui.callbacks.NotificationRowModel

/** The notification inbox's actions: load again, load the next page, open a notification. */
data class NotificationsActions(
    val onRetry: () -> Unit,
    val onLoadMore: () -> Unit,
    val onOpen: (NotificationRowModel) -> Unit,
)
