package app.ui.state

import androidx.compose.runtime.Stable
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * The app-wide UI state that the main scaffold (app.di.factory.MessageBadgeContent) hands to the
 * screens under it through [LocalAppUiState].
 */
@Stable
class AppUiState

/** Provided by the main scaffold; reading it outside the scaffold is a programming error. */
val LocalAppUiState = staticCompositionLocalOf<AppUiState> { error("LocalAppUiState is provided by the main scaffold") }
