/*
 * Snapshot of the notifications page: the selected section, unread counts per section, rows,
 * loading and paging flags, and edit-mode selection.
 */
package app.ui.callbacks

import notifications.NotificationSection

data class NotificationsPageState(
    val section: NotificationSection,
    val unreadCounts: Map<NotificationSection, Int>,
    val rows: ArrayList<NotificationRowModel>,
    val loading: Boolean,
    val refreshing: Boolean,
    val error: String?,
    val loadingMore: Boolean,
    val endReached: Boolean,
    val editMode: Boolean,
    val selectedIds: Set<String>,
    val allSelected: Boolean,
)
