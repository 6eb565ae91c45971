/*
 * Holds one theme's colours as thirty-one base colours and a dark flag, and serves every other
 * role name as a getter that returns one of them. The getters are not constructor properties, so
 * they take no part in equals, hashCode, copy or toString. copy(green = x) therefore moves
 * primary, accent, info, positive, textAccent and onContainer to x with nothing else to change.
 */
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
    /**
     * Content on primary, accent and the toast all uses onInverse, so that one colour has to read
     * on both green and inverseSurface.
     */
    val onPrimary: Color get() = onInverse
    val secondary: Color get() = clay
    val secondaryContainer: Color get() = claySoft
    /**
     * brand and glowColor below are ball too, so tertiary and brand always match.
     */
    val tertiary: Color get() = ball
    val tertiaryContainer: Color get() = ballSoft
    val accent: Color get() = green
    val onAccent: Color get() = onInverse
    val background: Color get() = bg
    val onSurface: Color get() = textPrimary
    val surfaceVariant: Color get() = surfaceMuted
    val surfaceAlt: Color get() = surfaceRaised
    val onSurfaceVariant: Color get() = textSecondary
    /**
     * error and accentRed are both danger; there is no separate red accent.
     */
    val error: Color get() = danger
    val accentRed: Color get() = danger
    val errorContainer: Color get() = dangerSoft
    val outline: Color get() = line
    val iconTint: Color get() = textTertiary
    val toastContainer: Color get() = inverseSurface
    /**
     * Same greenSoft-on-green pair as info, positive, accent and primaryContainer.
     */
    val container: Color get() = greenSoft
    val onContainer: Color get() = green
    val onToastContainer: Color get() = onInverse
    // Role names of the feature screens.
    val avatarBorder: Color get() = surface
    val avatarPlaceholder: Color get() = imagePlaceholder
    val placeholder: Color get() = imagePlaceholder
    val info: Color get() = green
    val infoContainer: Color get() = greenSoft
    val positive: Color get() = green
    val positiveContainer: Color get() = greenSoft
    /**
     * Warning shares the clay pair with secondary, so the two look alike.
     */
    val warning: Color get() = clay
    val warningContainer: Color get() = claySoft
    val accentContainer: Color get() = greenSoft
    val primaryContainer: Color get() = greenSoft
    val textAccent: Color get() = green
    val brand: Color get() = ball
    val brandSoft: Color get() = ballSoft
    val onBrand: Color get() = onBall
    val glowColor: Color get() = ball
    val shadeColor: Color get() = scrim
    val text: Color get() = textPrimary
    val textColor: Color get() = textPrimary
    val primaryText: Color get() = textPrimary
    val secondaryText: Color get() = textSecondary
    val tertiaryText: Color get() = textTertiary
    val textHint: Color get() = textTertiary
    /**
     * Disabled text, hints and inactive icons are all textTertiary, so disabled text looks like
     * tertiary text.
     */
    val disabledText: Color get() = textTertiary
    val iconActive: Color get() = textPrimary
    val iconSecondary: Color get() = textSecondary
    val iconInactive: Color get() = textTertiary
    val lineColor: Color get() = line
    val track: Color get() = fillTonal
    val inputBackground: Color get() = surfaceMuted
    val surfaceSecondary: Color get() = surfaceMuted
    val sheetBackground: Color get() = surface
    /**
     * The top bar, the status bar and the screen all return bg and share one colour.
     */
    val topBarBackground: Color get() = bg
    val statusBar: Color get() = bg
    val screenBackground: Color get() = bg
}
