package app.chat

import app.messages.cache.ChatItem

/** What the conversation list shows: its rows, whether the first load runs, and the load error. */
data class ConversationListState(
    val items: List<ChatItem>,
    val isLoading: Boolean,
    val error: String?,
)

/** The conversation list's actions: load again, open a chat, delete a chat (by chat id). */
data class ConversationListActions(
    val onRetry: () -> Unit,
    val onOpenChat: (String) -> Unit,
    val onDeleteChat: (String) -> Unit,
)
