package app.ui.theme

import androidx.compose.ui.graphics.Color

/** Colours over photos and video: a dark scrim and the white content drawn on it. */
object OverlayColors {
    val scrim = Color.Black.copy(alpha = 0.5f)
    val background = Color.Black.copy(alpha = 0.6f)
    val onScrim = Color.White
    val content = Color.White
}
