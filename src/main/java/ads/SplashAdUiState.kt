package ads

import app.model.AdDto

/** The splash ad's state: Idle until the load ends, then Ready with the ad to show, if any. */
sealed class SplashAdUiState {
    data object Idle : SplashAdUiState()

    data class Ready(val ad: AdDto? = null, val isShowSplash: Boolean) : SplashAdUiState()
}
