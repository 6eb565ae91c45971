/*
 * Runs until its coroutine is cancelled, checking the view model's match id and socket state every
 * two seconds.
 */
package app.chat.ui2

import android.util.Log
import com.cyrovia.app.feature.messages.ChatViewModel
import kotlinx.coroutines.delay

// Polls the latest messages periodically and falls back to syncing and reconnecting
// when the realtime socket has been silent for too long.
private suspend fun RealtimeSyncLoop(
    viewModel: ChatViewModel,
    chatId: String
) {
    // Starting at zero makes the first tick that has a match id poll at once.
    var lastPollAt = 0L
    delay(2_000)
    while (true) {
        val now = System.currentTimeMillis()
        val matchId = viewModel._uiState.value.matchId
        if (!matchId.isNullOrBlank() && now - lastPollAt >= 15_000L) {
            lastPollAt = now
            viewModel.syncLatestMessages(chatId)
        }
        // While the socket is connected, the timestamp is refreshed on each tick, so silence is
        // measured from the last connected tick.
        if (viewModel.realtimeCookieSocket.isConnected) {
            viewModel.lastRealtimeEventAt = now
        } else {
            val silentMs = now - viewModel.lastRealtimeEventAt
            if (silentMs >= 12_000L) {
                Log.d("ChatViewModel", "Realtime disconnected ${silentMs}ms, syncing latest messages")
                viewModel.syncLatestMessages(chatId)
            }
            // Example: after 21s of silence both the sync and the reconnect run. The reset
            // timestamp makes the next tick see about 2s, so syncing pauses until 12s pass again;
            // between 12s and 20s it syncs on every tick.
            if (silentMs >= 20_000L) {
                Log.w("ChatViewModel", "Realtime disconnected ${silentMs}ms, forcing socket reconnect")
                viewModel.realtimeCookieSocket.forceReconnect()
                viewModel.lastRealtimeEventAt = System.currentTimeMillis()
            }
        }
        delay(2_000)
    }
}
