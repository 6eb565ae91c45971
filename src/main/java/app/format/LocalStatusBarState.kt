package app.format

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

/**
 * The status bar state of the nearest theme root. Screens push a TmStatusBarOverride onto its
 * overrides list; the root applies the most recent one.
 */
val LocalStatusBarState = staticCompositionLocalOf<StateHolder?> { null }

/** The app typography provided by StatusBarTheme.tmTheme. */
val LocalTmTypography get() = StatusBarTheme.localTypography

/** The theme locals under the names that the card components import. */
val localLightColors get() = StatusBarTheme.localColors
val localTypography get() = StatusBarTheme.localTypography

/** The style one weight step heavier (semibold), for a selected or highlighted label. */
fun TextStyle.emphasized(): TextStyle = copy(fontWeight = FontWeight.SemiBold)

@JvmName("emphasizedStyle")
fun emphasized(style: TextStyle): TextStyle = style.emphasized()

/** The style with tabular (equal-width) figures, for numbers that line up or tick. */
fun numericStyle(style: TextStyle): TextStyle = style.copy(fontFeatureSettings = "tnum")

/** True where drawn-in icons start complete instead of animating in: the reduce-motion local. */
val localExpandedByDefault get() = StatusBarTheme.reduceMotion
