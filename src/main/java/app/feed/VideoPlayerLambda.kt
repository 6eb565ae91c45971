/*
 * Two function objects embed one Media3 player in Compose: one builds its view for an AndroidView
 * factory, the other releases that same player when the effect leaves composition.
 */
package app.feed

import android.content.Context
import android.widget.FrameLayout
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

/** Lambda for the VideoPlayer AndroidView factory. */
class VideoPlayerLambda(
    private val player: androidx.media3.common.Player,
) : (Context) -> android.view.View {
    override fun invoke(ctx: Context): android.view.View {
        return PlayerView(ctx).apply {
            this.player = this@VideoPlayerLambda.player
            // No on-screen controls, so playback is driven only through the player.
            useController = false
            // Zoom fills the view while keeping aspect ratio, cropping any overflow.
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING)
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        }
    }
}

/** DisposableEffect body for VideoPlayer; releases the player on dispose. */
class VideoPlayerReleaseEffect(
    private val player: androidx.media3.common.Player,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // A released player cannot be reused, so the view built by the factory must not outlive
        // this effect.
        return scope.onDispose { player.release() }
    }
}
