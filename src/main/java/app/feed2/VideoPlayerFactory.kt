/*
 * Creates and configures a StandardGSYVideoPlayer for a feed video. It publishes the player into
 * playerState, hides the back, title and fullscreen controls, and turns off its touch widget. It
 * then sets an optional cover image, attaches a GalleryVideoCallback carrying the shared states,
 * and binds the current url.
 */
package app.feed2

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.compose.runtime.MutableState
import com.github.panpf.sketch.displayImage
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class VideoPlayerFactory(
    private val looping: Boolean,
    private val videoInfo: FeedVideoSource,
    private val playerState: MutableState<StandardGSYVideoPlayer?>,
    private val startPosition: Long,
    private val fullscreenState: MutableState<Any?>,
    private val title: String,
    private val context: Context,
    private val playState: MutableState<Any?>,
    private val volumeState: MutableState<Any?>,
    private val urlState: MutableState<String>,
) : (Context) -> StandardGSYVideoPlayer {
    override fun invoke(ctx: Context): StandardGSYVideoPlayer {
        val player = StandardGSYVideoPlayer(ctx).apply {
            // The player is exposed through playerState as soon as it is created, before setup
            // finishes.
            playerState.value = this
            backButton.visibility = View.GONE
            titleTextView.visibility = View.GONE
            fullscreenButton.visibility = View.GONE
            setIsTouchWiget(false)
            setLooping(!looping)

            val coverUrl = videoInfo.coverUrl
            // A null or blank coverUrl leaves the player's default thumbnail in place.
            if (!coverUrl.isNullOrBlank()) {
                val imageView = ImageView(ctx).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    displayImage(coverUrl)
                }
                thumbImageView = imageView
            }

            setVideoAllCallBack(
                GalleryVideoCallback(
                    startPosition,
                    this,
                    fullscreenState,
                    looping,
                    this@VideoPlayerFactory.title,
                    this@VideoPlayerFactory.context,
                    playState,
                    volumeState,
                    urlState
                )
            )

            setUp(urlState.value, true, "")
            // tag is set to the bound url, so VideoPlayerBinder's first pass with the same url
            // skips a second setUp.
            tag = urlState.value
        }
        return player
    }
}
