/*
 * Callback object whose mode is chosen by kind. Kind 0 re-binds a player to the url held in state
 * and may start it. Any other kind invokes the function stored in state, but only when enabled is
 * true.
 */
package app.feed2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class VideoPlayerBinder(
    private val kind: Int,
    private val state: MutableState<*>,
    private val enabled: Boolean,
) : (Any) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any) {
        when (kind) {
            0 -> {
                val player = arg as StandardGSYVideoPlayer
                val urlState = state as State<String>
                // re-bind the player only when the video url changed
                if (player.tag != urlState.value) {
                    // This is read before setUp, so the restart decision reflects whether the
                    // player was playing under the old url.
                    val inPlayingState = player.isInPlayingState
                    player.setUp(urlState.value, true, "")
                    // Storing the url in tag makes later calls with the same url skip setUp.
                    player.tag = urlState.value
                    // state 0 is the player's idle state
                    if (enabled && (inPlayingState || player.currentPlayer.currentState == 0)) {
                        player.startPlayLogic()
                    }
                }
            }
            else -> {
                // the tap position is not used
                if (enabled) {
                    (state.value as () -> Unit).invoke()
                }
            }
        }
    }
}
