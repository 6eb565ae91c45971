package app.format

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import app.theme.ColorSchemeTokens

object Gradients {
    val DefaultColor = ColorSchemeTokens.darkColorScheme.bg
    val SecondaryColor = ColorSchemeTokens.lightColorScheme.mediaScrim
    val TertiaryColor = ColorSchemeTokens.lightColorScheme.onMedia

    /** The scrim over media, under the name the splash screen reads. */
    val OverlayColor get() = SecondaryColor

    // Clear down to 75 %, then it blends to black at 35 % alpha by the end: a protection
    // gradient along the bottom of a picture.
    val ProgressGradient = Brush.verticalGradient(
        0.0f to Color.Transparent,
        0.75f to Color.Transparent,
        1.0f to Color.Black.copy(alpha = 0.35f),
    )
}
