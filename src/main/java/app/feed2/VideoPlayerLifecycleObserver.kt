/*
 * Ties the current video player to the host lifecycle. Pause always pauses whatever player
 * playerState holds, while resume restarts it only when autoResume is set. Reading playerState at
 * each event picks up a replaced or cleared player.
 */
package app.feed2

import androidx.compose.runtime.MutableState
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class VideoPlayerLifecycleObserver(
    private val playerState: MutableState<StandardGSYVideoPlayer?>,
    private val autoResume: Boolean
) : DefaultLifecycleObserver {

    override fun onResume(owner: LifecycleOwner) {
        // A null player is skipped.
        if (autoResume) playerState.value?.onVideoResume()
    }

    override fun onPause(owner: LifecycleOwner) {
        playerState.value?.onVideoPause()
    }
}
