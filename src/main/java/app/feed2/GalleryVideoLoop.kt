/*
 * Keeps playback inside a start-to-end window, checking every 100 ms. Once past the entry check,
 * it never returns by itself, so only cancelling the calling coroutine stops it.
 */
package app.feed2

import androidx.compose.runtime.MutableState
import android.util.Log
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import kotlinx.coroutines.delay

suspend fun galleryVideoLoop(
    loopEnabled: Boolean,
    isPlaying: Boolean,
    endTimeMs: Long,
    startTimeMs: Long,
    playerState: MutableState<*>
) {
    if (!loopEnabled || !isPlaying || endTimeMs <= 0L) return
    delay(100)
    // Poll the player and jump back to the loop start once the end position is reached
    while (true) {
        // The state is re-read on each tick, so a player set or replaced later is picked up. A
        // null player skips the check.
        val videoPlayer = playerState.value as StandardGSYVideoPlayer?
        if (videoPlayer != null && videoPlayer.isInPlayingState()) {
            val currentPlayMs = videoPlayer.getCurrentPositionWhenPlaying()
            if (currentPlayMs >= endTimeMs) {
                Log.d("GalleryVideoPage", "Loop: currentPosition=$currentPlayMs >= endTimeMs=$endTimeMs, seeking to $startTimeMs")
                videoPlayer.seekTo(startTimeMs)
            }
        }
        delay(100)
    }
}
