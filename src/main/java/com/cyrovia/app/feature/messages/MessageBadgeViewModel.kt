package com.cyrovia.app.feature.messages

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.SessionManager
import app.chat.ui2.MessageBadgeState
import com.cyrovia.app.data.appwrite.AppwriteRealtimeCookieSocket
import com.cyrovia.app.data.repository.AccountRepository
import com.cyrovia.app.data.repository.FunctionsRepository
import com.cyrovia.app.data.repository.NotificationRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Unread counts for the tab badges: chats in total and per chat, and unread notifications. */
@HiltViewModel
class MessageBadgeViewModel @Inject constructor(
    private val functionsRepository: FunctionsRepository,
    private val accountRepository: AccountRepository,
    private val notificationRepository: NotificationRepository,
    private val realtimeCookieSocket: AppwriteRealtimeCookieSocket,
    private val sessionManager: SessionManager,
) : ViewModel() {
    private val _state = MutableStateFlow(MessageBadgeState())
    val state: StateFlow<MessageBadgeState> = _state.asStateFlow()

    /** Reloads the chat counts from the server, then the notification count. */
    fun refreshUnread(userId: String?) {
        viewModelScope.launch {
            functionsRepository.runAuthTask().onSuccess { summary ->
                @Suppress("UNCHECKED_CAST")
                val perChat = summary.perChatUnread as Map<String, Int>
                _state.update { it.copy(totalUnread = summary.totalUnread, perChatUnread = perChat) }
            }
        }
        refreshNotificationUnread(userId)
    }

    fun refreshNotificationUnread(userId: String? = null) {
        viewModelScope.launch {
            val id = userId?.takeIf { it.isNotBlank() }
                ?: sessionManager.getUserId()?.takeIf { it.isNotBlank() }
                ?: accountRepository.currentUser.value?.user_id
                ?: return@launch
            notificationRepository.countUnreadNotifications(id)
                .onSuccess { count -> _state.update { it.copy(notificationUnread = count.toInt()) } }
        }
    }

    /** A message arrived in chatId before the server counts were refreshed. */
    fun incrementUnreadLocally(chatId: String) {
        _state.update {
            val perChat = it.perChatUnread + (chatId to (it.perChatUnread[chatId] ?: 0) + 1)
            it.copy(totalUnread = it.totalUnread + 1, perChatUnread = perChat)
        }
    }

    /** The chat was opened: its unread count leaves the total. */
    fun clearUnreadLocally(chatId: String) {
        _state.update {
            val count = it.perChatUnread[chatId] ?: return@update it
            it.copy(totalUnread = (it.totalUnread - count).coerceAtLeast(0), perChatUnread = it.perChatUnread - chatId)
        }
    }

    /** A chat is on screen: its unread count leaves the total. */
    fun markConversationRead(chatId: String?) {
        chatId?.takeIf { it.isNotBlank() }?.let { clearUnreadLocally(it) }
    }

    /** Signed out: no badges. */
    fun clear() {
        _state.value = MessageBadgeState()
    }
}
