/*
 * Snapshot of the messages page: load flags, error text, session rows and the unread notification
 * count.
 */
package app.chat.ui2

internal data class MessagesPageState(
    val loading: Boolean,
    val refreshing: Boolean,
    val error: String?,
    val rows: List<app.social.api.models.ClassSessionDto>,
    val notificationUnread: Int
)
