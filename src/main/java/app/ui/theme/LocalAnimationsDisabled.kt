package app.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf

/** True where animations are switched off: animated parts then start at their end state. */
val LocalAnimationsDisabled = staticCompositionLocalOf { false }
