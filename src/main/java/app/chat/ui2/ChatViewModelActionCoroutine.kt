/*
 * Runs one of nine chat-screen actions against a ChatViewModel, chosen by an integer variant and
 * applied to a single target id. Each action calls a repository held by the view model, then
 * writes the result back into the view model's mutable state flows or emits a toast event, so it
 * depends on those fields being reachable. Collecting blocked ids follows a flow, and the realtime
 * subscription loops without end, so those two run until their coroutine is cancelled. Block and
 * unblock hand the state update to refreshDirectGate when guardEnabled is set, instead of writing
 * isBlockedByMe themselves.
 */
package app.chat.ui2

import android.util.Log
import com.cyrovia.app.data.repository.MatchRepositoryImpl
import com.cyrovia.app.feature.messages.ChatViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

internal class ChatViewModelActionCoroutine(
    private val variant: Int,
    private val viewModel: ChatViewModel,
    private val targetId: String,
) {
    /**
     * Variants 0 to 7 pick a named action; any other value, including a negative one, unblocks the
     * target.
     */
    suspend fun run() {
        when (variant) {
            0 -> blockUser()
            1 -> cancelSignup()
            2 -> loadActivitySignup()
            3 -> markRead()
            4 -> collectBlockedIds()
            5 -> subscribeRealtime()
            6 -> loadMatchMembers()
            7 -> signUp()
            else -> unblockUser()
        }
    }

    private suspend fun blockUser() {
        viewModel.userBlockRepository.blockUser(targetId)
            .onSuccess {
                viewModel.showToastMessage("已拉黑")
                // With guardEnabled the flag is recomputed by refreshDirectGate rather than set
                // locally.
                if (viewModel.guardEnabled) {
                    viewModel.refreshDirectGate()
                } else {
                    viewModel._uiState.update { it.copy(isBlockedByMe = true) }
                }
            }
            .onFailure {
                viewModel.showToastMessage("拉黑失败，请稍后再试")
            }
    }

    private suspend fun unblockUser() {
        viewModel.userBlockRepository.unblockUser(targetId)
            .onSuccess {
                viewModel.showToastMessage("已解除拉黑")
                if (viewModel.guardEnabled) {
                    viewModel.refreshDirectGate()
                } else {
                    viewModel._uiState.update { it.copy(isBlockedByMe = false) }
                }
            }
            .onFailure {
                viewModel.showToastMessage("解除拉黑失败，请稍后再试")
            }
    }

    private suspend fun cancelSignup() {
        try {
            withContext(Dispatchers.IO) {
                viewModel.circlesRepository.cancelSignup(targetId)
            }
            // Subtraction builds a new set and reassigns it, so the StateFlow sees a new value;
            // removing an id that is absent leaves an equal set.
            viewModel._mySignedUpActivityIds.value = viewModel._mySignedUpActivityIds.value - targetId
            viewModel._uiState.value.circleId?.let { viewModel.loadCircleChatMeta(it) }
            viewModel._toastEvents.emit("已取消报名")
        } catch (error: Exception) {
            // Circle metadata is reloaded on failure as well, so the screen is refreshed whether
            // or not the call succeeded.
            viewModel._toastEvents.emit(viewModel.mapActivitySignupError(error))
            viewModel._uiState.value.circleId?.let { viewModel.loadCircleChatMeta(it) }
        }
    }

    private suspend fun signUp() {
        try {
            withContext(Dispatchers.IO) {
                viewModel.circlesRepository.signUp(targetId)
            }
            viewModel._mySignedUpActivityIds.value = viewModel._mySignedUpActivityIds.value + targetId
            viewModel._uiState.value.circleId?.let { viewModel.loadCircleChatMeta(it) }
            viewModel._toastEvents.emit("已报名")
        } catch (error: Exception) {
            viewModel._toastEvents.emit(viewModel.mapActivitySignupError(error))
            viewModel._uiState.value.circleId?.let { viewModel.loadCircleChatMeta(it) }
        }
    }

    private suspend fun loadActivitySignup() {
        // The id is marked as loading before the fetch. The finally block clears it only if no
        // later load has since replaced it, so a slower earlier request cannot clear a newer
        // spinner.
        viewModel._loadingActivitySignupId.value = targetId
        try {
            val signups = withContext(Dispatchers.IO) {
                viewModel.circlesRepository.fetchActivitySignups(targetId)
            }
            // Adds or replaces only this activity's entry in a new map, and keeps the signups
            // already loaded for other activities.
            viewModel._activitySignups.value = viewModel._activitySignups.value + (targetId to signups)
        } catch (error: Exception) {
            viewModel._toastEvents.emit(viewModel.mapManagerError(error))
        } finally {
            if (viewModel._loadingActivitySignupId.value == targetId) {
                viewModel._loadingActivitySignupId.value = null
            }
        }
    }

    private suspend fun markRead() {
        viewModel.chatRepository.markRead(targetId).onSuccess {
            // tryEmit does not suspend; if the shared flow cannot take the event, it is dropped.
            viewModel._markReadEvents.tryEmit(Unit)
        }
    }

    private suspend fun collectBlockedIds() {
        // Each emission recomputes the flag. For example, with targetId "u1" and emitted set
        // {"u1","u2"}, isBlockedByMe becomes true.
        viewModel.userBlockRepository.blockedIdsFlow.collect { blockedIds ->
            if (viewModel.guardEnabled) {
                viewModel.refreshDirectGate()
            } else {
                viewModel._uiState.update { it.copy(isBlockedByMe = targetId in blockedIds) }
            }
        }
    }

    // Resubscribes 3 s after the realtime flow completes or fails.
    private suspend fun subscribeRealtime() {
        while (true) {
            // The time is stamped on each attempt, so lastRealtimeEventAt reflects the connection
            // start even before any message arrives.
            viewModel.lastRealtimeEventAt = System.currentTimeMillis()
            Log.d("ChatViewModel", "Subscribing realtime for chat=$targetId")
            try {
                // Errors inside the flow are logged by catch and end the collection normally.
                // Exceptions thrown outside the flow's body reach the outer catch. Both paths fall
                // through to the delay.
                viewModel.chatRepository.subscribeMessages(targetId)
                    .catch { error ->
                        Log.w("ChatViewModel", "Realtime flow error for chat=$targetId", error)
                    }
                    .collect { message ->
                        viewModel.lastRealtimeEventAt = System.currentTimeMillis()
                        Log.d(
                            "ChatViewModel",
                            "Realtime message received: chat=$targetId, message=${message.id}, type=${message.type}",
                        )
                        // persistedMessageIds outlives each subscription, so messages replayed
                        // after a reconnect are skipped instead of being handled twice.
                        if (viewModel.persistedMessageIds.contains(message.id)) {
                            Log.d("ChatViewModel", "Skipping duplicate message: ${message.id}")
                            return@collect
                        }
                        viewModel.persistedMessageIds.add(message.id)

                        // The message is not inserted here. With a circleId, the circle's message
                        // observation is restarted; without one, the message is only recorded as
                        // seen.
                        viewModel._uiState.value.circleId?.let { circleId ->
                            viewModel.observeCircleChatMessages(circleId, viewModel.chatRepository, viewModel.mediaPreloadQueue)
                        }
                    }
            } catch (error: Exception) {
                Log.w("ChatViewModel", "Realtime subscription ended, reconnecting in 3s", error)
            }
            Log.d("ChatViewModel", "Realtime flow completed, will retry in 3s")
            delay(3000)
        }
    }

    private suspend fun loadMatchMembers() {
        // getMatchDetail is reached through the concrete type, so this cast throws
        // ClassCastException if matchRepository holds a different implementation.
        val matchRepo = viewModel.matchRepository as MatchRepositoryImpl
        // A failed result is ignored, with no toast and no state change.
        matchRepo.getMatchDetail(targetId).onSuccess { detail ->
            val members = detail.members.map { m ->
                ChatMemberUi(
                    userId = m.userId,
                    nickname = m.nickname ?: m.phone ?: "球友",
                    avatarUrl = m.avatarUrl,
                    isCreator = m.isCreator,
                    status = m.status,
                )
            }
            // The members list is replaced outright rather than merged.
            viewModel._uiState.update { it.copy(matchMembers = members) }

            val avatars = detail.members
                .mapNotNull { m ->
                    val uid = m.userId
                    val url = m.avatarUrl
                    // Only members with both a non-blank user id and a non-blank avatar url are
                    // kept; for duplicate user ids, toMap keeps the last one.
                    if (!uid.isNullOrBlank() && !url.isNullOrBlank()) uid to url else null
                }
                .toMap()
            if (avatars.isNotEmpty()) {
                // Merges into the existing map, with new urls overriding old ones: {"a"→"x"} plus
                // {"a"→"y","b"→"z"} gives {"a"→"y","b"→"z"}.
                viewModel._uiState.update { it.copy(avatarMap = it.avatarMap + avatars) }
            }
        }
    }
}
