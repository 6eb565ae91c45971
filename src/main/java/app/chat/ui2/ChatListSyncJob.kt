package app.chat.ui2

import android.util.Log
import com.cyrovia.app.feature.messages.ChatListViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.update

/**
 * Keeps the chat list subscription running: collects the repository's chat flow for [userId] and
 * applies each change to the list. When the flow ends or fails, it waits five seconds and
 * subscribes again, until the scope is cancelled.
 */
internal suspend fun ChatListViewModel.subscribeChatList(userId: String) {
    // The loop has no exit condition. It ends only when cancellation reaches delay.
    while (true) {
        try {
            chatRepository.observeChats(userId)
                .onCompletion { }
                .collect {
                    // Apply each change to the chat list
                    applyRealtimeUpdate(MessageCacheUpdater.extractCollectionId(it), userId)
                }
        } catch (e: Exception) {
            // Only failures are logged. A flow that completes normally reconnects after the same
            // five seconds with no log line.
            Log.w("ChatListVM", "Chat list subscription ended, reconnecting in 5s", e)
        }
        // Reconnect after 5 seconds
        delay(5_000)
    }
}

/**
 * Resolves the current user and shows their chats from the memory cache or the local cache,
 * falling back to a refresh when neither has any.
 */
internal suspend fun ChatListViewModel.loadChats() {
    val userId = resolveCurrentUserId()
    // A blank id counts as signed out, and no subscription starts.
    if (userId.isNullOrBlank()) {
        _uiState.update {
            it.copy(
                isLoading = false,
                errorMessage = "未登录，无法获取会话列表"
            )
        }
        return
    }

    // These run before the cache checks, so every path below still gets realtime updates.
    _currentUserId.value = userId
    ensureChatListSubscription(userId)

    // ── Fast path: memory cache hit ──────────────────────────────────
    val now = System.currentTimeMillis()
    // The memory cache is used only for the same user, when it is under 120 000 ms (two minutes)
    // old and not empty. An empty list falls through.
    val memHit = ChatListViewModel.memoryCachedChats
    if (memHit != null &&
        ChatListViewModel.memoryCachedUserId == userId &&
        (now - ChatListViewModel.memoryCachedAt) < 120_000L &&
        memHit.isNotEmpty()
    ) {
        _uiState.update {
            it.copy(
                isLoading = false,
                chats = ChatListViewModel.memoryCachedChats!!,
                errorMessage = null,
                lastRefreshedAt = ChatListViewModel.memoryCachedAt
            )
        }
        return
    }

    // ── Local cache ──────────────────────────────────────────────────
    val cached = localCache.loadChatItems(userId)
    // An empty local cache counts as a miss and triggers a full refresh.
    if (cached != null && cached.items.isNotEmpty()) {
        _uiState.update {
            it.copy(
                isLoading = false,
                chats = cached.items,
                errorMessage = null,
                lastRefreshedAt = cached.cachedAt
            )
        }
        // Update memory cache
        ChatListViewModel.memoryCachedChats = cached.items
        // The memory cache keeps cachedAt, not now, so its two-minute window counts from when the
        // data was cached.
        ChatListViewModel.memoryCachedAt = cached.cachedAt
        ChatListViewModel.memoryCachedUserId = userId

        // Only refresh from network if the cache is stale
        if (cached.isStale) {
            // The stale list stays visible while this refresh runs.
            refreshSilently()
        }
    } else {
        // No cache — full refresh
        refresh()
    }
}
