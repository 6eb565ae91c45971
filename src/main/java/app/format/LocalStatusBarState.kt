package app.format

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * The status bar state of the nearest theme root. Screens push a TmStatusBarOverride onto its
 * overrides list; the root applies the most recent one.
 */
val LocalStatusBarState = staticCompositionLocalOf<StateHolder?> { null }

/** The app typography provided by StatusBarTheme.tmTheme. */
val LocalTmTypography get() = StatusBarTheme.localTypography
