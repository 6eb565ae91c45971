package app.theme

import androidx.compose.ui.graphics.Color

/**
 * Immutable set of named color roles for one theme, plus a dark flag.
 *
 * Every color parameter is positional, so swapping two still compiles. Keep this order in step
 * with the argument tables in ColorSchemeTokens.
 */
data class ColorScheme(
    val ball: Color,
    val onBall: Color,
    val green: Color,
    val greenSoft: Color,
    val clay: Color,
    val claySoft: Color,
    val danger: Color,
    val dangerSoft: Color,
    val bg: Color,
    val surface: Color,
    val surfaceMuted: Color,
    val fillTonal: Color,
    val line: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val textTertiary: Color,
    val inverseSurface: Color,
    val onInverse: Color,
    val imagePlaceholder: Color,
    val scrim: Color,
    val surfaceRaised: Color,
    val surfaceOverlay: Color,
    val ballSoft: Color,
    val onBallSoft: Color,
    val courtStart: Color,
    val courtEnd: Color,
    val onCourt: Color,
    val mediaSurface: Color,
    val onMedia: Color,
    val mediaScrim: Color,
    val shadow: Color,
    /** True for the dark scheme. */
    @JvmField val isDark: Boolean,
) {
    // Role names read by the screens and by the Material mapping in StatusBarTheme, each an
    // alias of one of the colors above.
    val primary: Color get() = green
    val onPrimary: Color get() = onInverse
    val secondary: Color get() = clay
    val secondaryContainer: Color get() = claySoft
    val tertiary: Color get() = ball
    val tertiaryContainer: Color get() = ballSoft
    val accent: Color get() = green
    val onAccent: Color get() = onInverse
    val background: Color get() = bg
    val onSurface: Color get() = textPrimary
    val surfaceVariant: Color get() = surfaceMuted
    val onSurfaceVariant: Color get() = textSecondary
    val error: Color get() = danger
    val errorContainer: Color get() = dangerSoft
    val outline: Color get() = line
    val iconTint: Color get() = textTertiary
    val toastContainer: Color get() = inverseSurface
    val container: Color get() = greenSoft
    val onContainer: Color get() = green
    val onToastContainer: Color get() = onInverse
}
