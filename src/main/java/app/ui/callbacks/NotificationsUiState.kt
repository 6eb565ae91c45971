/*
 * An immutable snapshot of the notifications screen, holding loading and paging flags, items, the
 * chosen section with unread counts, an error and the edit-mode selection. The default section is
 * the first of NotificationSection.displayOrder, so an empty order throws when defaults are used.
 */
package app.ui.callbacks

import notifications.NotificationItem
import notifications.NotificationSection

data class NotificationsUiState(
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val items: List<NotificationItem> = emptyList(),
    val selectedSection: NotificationSection = NotificationSection.displayOrder.first(),
    val unreadCountsBySection: Map<NotificationSection, Int> = emptyMap(),
    val errorMessage: String? = null,
    val endReached: Boolean = false,
    val isEditMode: Boolean = false,
    val selectedIds: Set<String> = emptySet()
)
