package app.chat.ui2

/**
 * Immutable snapshot of the chat list screen; change it through copy.
 */
data class ChatListUiState(
    val isLoading: Boolean,
    val chats: List<ChatListItem>,
    val errorMessage: String?,
    val clearingChatIds: Set<String>,
    val lastRefreshedAt: Long
)
