package app.notifications

import app.ui.callbacks.NotificationRowModel
import notifications.NotificationSection

/**
 * The notification inbox's actions: leave (or end edit mode), switch tab, load again, mark all
 * read, enter or end edit mode, open a row by id, select rows and delete them, load the next page.
 */
data class NotificationsActions(
    val onBack: () -> Unit,
    val onSelectSection: (NotificationSection) -> Unit,
    val onRefresh: () -> Unit,
    val onMarkAllRead: () -> Unit,
    val onToggleEditMode: () -> Unit,
    val onItemClick: (String) -> Unit,
    val onToggleSelection: (String) -> Unit,
    val onToggleSelectAll: () -> Unit,
    val onDeleteSelected: () -> Unit,
    val onLoadMore: () -> Unit,
    val onDelete: (String) -> Unit,
) {
    /** Retrying a failed load loads again. */
    val onRetry: () -> Unit get() = onRefresh

    /** Opens the notification of [NotificationRowModel]'s id. */
    val onOpen: (NotificationRowModel) -> Unit get() = { row -> onItemClick(row.id) }
}
