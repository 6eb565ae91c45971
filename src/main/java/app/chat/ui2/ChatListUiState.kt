/*
 * Holds the chat list screen state; only isLoading has no default and must be given.
 */
package app.chat.ui2

import app.messages.cache.ChatItem

data class ChatListUiState(
    val isLoading: Boolean,
    val chats: List<ChatItem> = emptyList(),
    val errorMessage: String? = null,
    val clearingChatIds: Set<String> = emptySet(),
    val lastRefreshedAt: Long = 0L
)
