/*
 * Holds suspend extensions that create a circle activity and report success or failure as a toast,
 * a builder for match map marker descriptors, and a scoped runner on ScopeHolder. Both publish
 * functions catch any Exception and emit a toast instead of rethrowing.
 */
package app.circles.ui

import android.content.Context
import app.chat.ui.MatchHelpers
import app.feature.coroutines.MarkerColors
import app.feature.coroutines.MatchMapUiState
import app.scope.PlatformSource
import app.scope.ScopeEntry
import app.scope.ScopeHolder
import com.cyrovia.app.feature.circles.CircleDetailViewModel
import com.cyrovia.app.feature.messages.ChatViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.withLock

suspend fun CircleDetailViewModel.publishActivity(title: String, content: String, location: String, startTime: String, endTime: String, capacity: Int?, tags: List<String>) {
    try {
        repository.createActivity(circleId, title, content, location, startTime, endTime, capacity, tags)
        // The activity list is reloaded inside the same try, so if the reload throws after
        // creation succeeded, the failure toast is still shown.
        _activitiesState.value = repository.getActivities(circleId)
        _toastEvents.emit("活动发布成功")
    } catch (e: Exception) {
        // A null exception message falls back to the generic retry text.
        val msg = e.message ?: "请稍后重试"
        _toastEvents.emit("发布失败：$msg")
    }
}

suspend fun buildMatchMarkers(context: Context, markerColors: MarkerColors, uiState: MatchMapUiState): Map<String, Any> {
        // Each marker is keyed by matchId, so a duplicate id keeps the last match. A null or blank
        // nickname falls back to the title, and 3 participants of 8 gives the label "3/8".
        return uiState.matches.associate { m -> m.matchId to MatchHelpers.createMarkerDescriptor(context, m.creatorAvatar, m.creatorNickname ?.takeIf { it.isNotBlank() } ?: m.title, "${m.participantCount}/${m.participantCapacity}", markerColors) }
    }

suspend fun ChatViewModel.publishCircleActivity(circleId: String, title: String, content: String, location: String, startTime: String, endTime: String, capacity: Int?, tags: List<String>) {
    try {
        circlesRepository.createActivity(circleId, title, content, location, startTime, endTime, capacity, tags)
        loadCircleChatMeta(circleId)
        // Messages are reloaded only when the current chatId is non-null and not blank.
        _uiState.value.chatId ?.takeIf { it.isNotBlank() } ?.let { loadInitialMessages(it, false) }
        _toastEvents.emit("活动发布成功")
    } catch (e: Exception) {
        _toastEvents.emit("活动发布失败: ${e.message ?: "请稍后重试"}")
    }
}

suspend fun <T, R> ScopeHolder.runScoped(platform: PlatformSource, receiver: T, block: suspend T.() -> R): R = coroutineScope {
        // Inside coroutineScope the context always carries a Job, so the non-null assertion holds.
        val entry = ScopeEntry(platform, coroutineContext[Job]!!)
        acquire(entry)
        // The entry is acquired before the mutex, and the block runs while the lock is held, so
        // concurrent calls on one holder run their blocks one at a time.
        mutex.withLock {
            try {
                receiver.block()
            } finally {
                // Clear the slot only if this entry still owns it.
                slot.compareAndSet(entry, null)
            }
        }
    }
