package app.ui.callbacks

import notifications.NotificationSection

/**
 * Data class, so equality and copy compare every field, including selectedIds.
 */
data class NotificationsUiState(
    val isLoading: Boolean,
    val isLoadingMore: Boolean,
    val items: List<Any?>,
    val selectedSection: NotificationSection,
    val unreadCountsBySection: Map<NotificationSection, Int>,
    val errorMessage: String?,
    val endReached: Boolean,
    val isEditMode: Boolean,
    val selectedIds: Set<String>
)
