/*
 * Fetches an older page of a chat's messages at a given offset, merges it into the current list,
 * and then advances or ends the history offset. A failure only sets an error, and the loading-more
 * flag is cleared in every case.
 */
package app.chat.ui2

import app.match.ui.SortComparator
import com.cyrovia.app.feature.messages.ChatViewModel
import kotlinx.coroutines.flow.update

private suspend fun loadMoreHistory(
    viewModel: ChatViewModel,
    chatId: String,
    offset: Int,
    currentId: String
) {
    try {
            val loadOldResult = viewModel.messageRepository.runOnIoDispatcher(chatId = chatId, limit = 50, offset = offset)
            if (loadOldResult.isSuccess) {
                val page = loadOldResult.getOrThrow()
                if (page.messages.isNotEmpty()) {
                    val resolvedTargetId = viewModel._uiState.value.targetUserId
                    val mapped = page.messages.map { dto ->
                        viewModel.toUiMessage(dto, currentId, resolvedTargetId)
                    }
                    viewModel._uiState.update { state ->
                        val merged = mapped + state.messages
                        val seen = HashSet<String>()
                        // Fetched messages come first, so on a key clash the fetched copy is kept;
                        // seen.add returns false for a repeated key.
                        val deduped = merged.filter { item ->
                            val key = item.serverId ?: item.localId
                            seen.add(key)
                        }
                        state.copy(
                            messages = deduped.sortedWith(SortComparator(18))
                        )
                    }
                    viewModel.requestAvatarsForMessages(mapped)
                    viewModel.prefetchMediaForMessages(mapped)
                    viewModel.persistMessagesAsync(chatId)
                }
                viewModel.nextMessageOffset =
                    if (page.hasMore) page.nextOffset ?: (offset + 50) else null
            }
            loadOldResult.exceptionOrNull()?.let { error ->
                viewModel.setError(error.message ?: "加载历史消息失败")
            }
    } finally {
        viewModel.isLoadingMoreHistory = false
    }
}
