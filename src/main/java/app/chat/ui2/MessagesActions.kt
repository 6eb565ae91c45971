/*
 * Bundles the messages list callbacks; the per-item ones receive the tapped item.
 */
package app.chat.ui2

data class MessagesActions(
    val onOpenChat: (MessagesItem) -> Unit,
    val onDeleteChat: (MessagesItem) -> Unit,
    val onRefresh: () -> Unit,
    val onRetry: () -> Unit,
    val onOpenNotifications: () -> Unit
)
