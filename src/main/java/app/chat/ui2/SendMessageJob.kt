package app.chat.ui2

import app.messages.cache.DmGate
import com.cyrovia.app.data.repository.ConfirmRequired
import com.cyrovia.app.data.repository.SentOutcome
import com.cyrovia.app.feature.messages.ChatViewModel
import kotlinx.coroutines.flow.update

/**
 * Sends a composed message through the direct-message repository and applies the outcome to the
 * chat state. A [ConfirmRequired] result drops the optimistic [pendingMessage] and opens the
 * confirm prompt. A [SentOutcome] updates the DM gate and the message status. Failures are passed
 * to `handleGuardedFailure`.
 */
internal suspend fun sendMessageJob(
    viewModel: ChatViewModel,
    chatId: String,
    type: String,
    confirmationId: String,
    content: String?,
    mediaIds: Boolean?,
    pendingMessage: UiMessage,
    dmGateAtSend: DmGate?,
    confirmed: Boolean
) {
    // Every failure goes to handleGuardedFailure with all send inputs, including confirmed, and
    // this function does not change the state itself on failure.
    return viewModel.directMessageRepository
        .sendMessage(chatId, type, confirmationId, null, mediaIds, content)
        .fold(
            onSuccess = { outcome ->
                when (outcome) {
                    is ConfirmRequired -> {
                        // The optimistic entry is removed before the prompt opens. The prompt
                        // carries the content and media needed to send again.
                        viewModel.removeMessage(pendingMessage.localId)
                        // The gate is replaced only when the outcome carries one. Otherwise the
                        // current gate stays.
                        outcome.gate?.let { gate ->
                            viewModel._uiState.update { current -> current.copy(dmGate = gate) }
                        }
                        // Only text sends pass confirmationId to _draftEvents.
                        if (type == "text") {
                            viewModel._draftEvents.tryEmit(confirmationId)
                        }
                        viewModel._uiState.update { current ->
                            current.copy(
                                confirmPrompt = ChatConfirmPrompt(
                                    message = outcome.message,
                                    contentType = type,
                                    text = confirmationId,
                                    mediaId = content,
                                    mediaPreviewUri = pendingMessage.mediaPreviewUri,
                                    mediaUrl = pendingMessage.mediaUrl
                                )
                            )
                        }
                    }

                    is SentOutcome -> {
                        // Only this path also marks dmGateLoad as Loaded.
                        outcome.gate?.let { gate ->
                            viewModel._uiState.update { current ->
                                current.copy(dmGate = gate, dmGateLoad = DmGateLoad.Loaded)
                            }
                        }
                        // The incoming greeting flag is cleared only when the send is not held for
                        // review.
                        if (!outcome.pendingReview) {
                            viewModel._uiState.update { current ->
                                current.copy(incomingGreetingPending = false)
                            }
                        }
                        val deliveredMessage = outcome.message
                        // A returned message replaces the local entry. Without one, the entry is
                        // marked SENT and the chat is resynced to fetch the stored copy.
                        if (deliveredMessage != null) {
                            viewModel.onMessageDelivered(pendingMessage.localId, deliveredMessage)
                        } else {
                            viewModel.trackChatSend()
                            viewModel.updateMessageStatus(pendingMessage.localId, MessageStatus.SENT)
                            viewModel.syncLatestMessages(chatId)
                        }
                        // A send made while the known DM gate was still locked is reported as a greeting.
                        if (dmGateAtSend != null && !dmGateAtSend.unlocked) {
                            // dmGateAtSend is the caller's snapshot, so the gate update above does
                            // not change this check.
                            viewModel.trackGreeting(false)
                        }
                    }
                }
            },
            onFailure = { error ->
                viewModel.handleGuardedFailure(
                    error = error,
                    message = pendingMessage,
                    moderationKind = type,
                    content = confirmationId,
                    mediaId = content,
                    confirmed = mediaIds,
                    retriedAfterJoin = confirmed
                )
            }
        )
}
