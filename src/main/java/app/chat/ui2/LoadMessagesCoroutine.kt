/*
 * Loads a chat's messages by showing locally cached ones first and then merging the first remote
 * page into them. Without a signed-in user it only sets an error. A network failure keeps the
 * cached list if there was one and otherwise shows an error. After a successful merge it sets the
 * history offset and runs follow-up view model calls for the peer profile, avatars, media, read
 * state, subscription and persistence.
 */
package app.chat.ui2

import android.util.Log
import app.error.ErrorMessages
import app.match.ui.SortComparator
import com.cyrovia.app.feature.messages.ChatViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

private suspend fun loadMessages(
    viewModel: ChatViewModel,
    chatId: String,
    fromRetry: Boolean
) {
    val currentId = viewModel._currentUserId.value
    if (currentId.isNullOrBlank()) {
        viewModel._uiState.update {
            it.copy(
                isLoading = false,
                errorMessage = "未登录，无法加载消息"
            )
        }
        return
    }

    val cachedMessages = withContext(Dispatchers.IO) {
        viewModel.messagesLocalCache.loadMessages(currentId, chatId)
    }
    val hasCache = cachedMessages.isNotEmpty()
    if (hasCache) {
        viewModel._uiState.update {
            // If the state already shows messages for this chat, the cache is not applied over
            // them.
            if (it.chatId == chatId && it.messages.isNotEmpty()) {
                return@update it
            }
            it.copy(
                isLoading = false,
                chatId = chatId,
                messages = cachedMessages,
                errorMessage = null
            )
        }
        viewModel.requestAvatarsForMessages(cachedMessages)
        viewModel.prefetchMediaForMessages(cachedMessages)
    } else if (fromRetry) {
        viewModel._uiState.update {
            it.copy(
                isLoading = true,
                errorMessage = null
            )
        }
    }
    val page = viewModel.messageRepository.runOnIoDispatcher(
        chatId = chatId,
        limit = 50,
        offset = 0
    ).getOrElse { error ->
        if (hasCache) {
            Log.w("ChatViewModel", "Network refresh failed, keep cached messages", error)
            return
        }
        viewModel._uiState.update {
            it.copy(
                isLoading = false,
                errorMessage = ErrorMessages.resolveMessage(12, "chat_load_messages", null, error)
            )
        }
        return
    }
    val resolvedTargetId = viewModel._uiState.value.targetUserId
    val remoteMessages = page.messages.map { dto ->
        viewModel.toUiMessage(dto, currentId, resolvedTargetId)
    }
    // This is set inside update, whose lambda can run more than once, so it ends up holding the
    // list that was actually stored.
    var mergedMessages = emptyList<UiMessage>()
    viewModel._uiState.update { state ->
        val cachedById = (if (state.chatId == chatId) state.messages else emptyList())
            .associateBy { it.serverId ?: it.localId }.toMutableMap()
        // Remote copies replace cached ones but keep the local id and fill blank fields from the cache.
        remoteMessages.forEach { remote ->
            val key = remote.serverId ?: remote.localId
            // Keys are serverId or else localId, and only state messages of this chat take part,
            // so cached messages missing from the page stay. For example, state A and B with page
            // B2 and C gives A, then B2 carrying B's localId, then C.
            val local = cachedById[key]
            if (local == null) {
                cachedById[key] = remote
                return@forEach
            }
            val resolvedSenderId = if (remote.senderId.isNullOrBlank()) local.senderId else remote.senderId
            val resolvedText = if (remote.contentText.isNullOrBlank()) local.contentText else remote.contentText
            val resolvedMediaUrl = remote.mediaUrl ?: local.mediaUrl
            // Unlike the other fields, the local preview URI wins over the remote one.
            val resolvedPreviewUri = local.mediaPreviewUri ?: remote.mediaPreviewUri
            val resolvedMediaResolved = remote.mediaResolved ?: local.mediaResolved
            cachedById[key] = remote.copy(
                localId = local.localId,
                senderId = resolvedSenderId,
                contentText = resolvedText,
                mediaUrl = resolvedMediaUrl,
                mediaPreviewUri = resolvedPreviewUri,
                status = MessageStatus.SENT,
                mediaResolved = resolvedMediaResolved
            )
        }
        mergedMessages = cachedById.values.sortedWith(SortComparator(17))
        state.copy(
            isLoading = false,
            chatId = chatId,
            messages = mergedMessages,
            errorMessage = null
        )
    }
    viewModel.ensurePeerProfile()
    viewModel.nextMessageOffset = when {
        // With more pages but no nextOffset, 50 is used, which is the size of this first page;
        // null means there is no older history.
        page.hasMore -> page.nextOffset ?: 50
        else -> null
    }
    viewModel.requestAvatarsForMessages(mergedMessages)
    viewModel.prefetchMediaForMessages(mergedMessages)
    viewModel.markChatRead(chatId)
    viewModel.restartSubscription(chatId)
    viewModel.persistMessagesAsync(chatId)
}
