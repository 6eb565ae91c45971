package app.home.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import app.di.factory.NavigationAction
import app.navigation.NavActionHandler
import com.cyrovia.app.feature.home.HomeViewModel
import com.cyrovia.app.feature.home.PlayIntentViewModel
import com.cyrovia.app.feature.partner.PartnerViewModel

/**
 * Captures every argument HomeScreen needs, so the whole screen can be invoked later as a single
 * callable. Each value passes through unchanged under the same name.
 */
class HomeScreenCoroutine(
    private val navActionHandler: NavActionHandler,
    private val navigationAction: NavigationAction,
    private val secondNavigationAction: NavigationAction,
    private val composable: (Any?, Any?, Any?, Any?) -> Unit,
    private val onFirst: (String) -> Unit,
    private val onSecond: (String) -> Unit,
    private val onThird: () -> Unit,
    private val homeViewModel: HomeViewModel,
    private val playIntentViewModel: PlayIntentViewModel,
    private val partnerViewModel: PartnerViewModel,
) {

    /**
     * Must be called from a composable context, since it renders HomeScreen directly.
     */
    @Composable
    operator fun invoke() = HomeScreen(
        navActionHandler,
        navigationAction,
        secondNavigationAction,
        composable,
        onFirst,
        onSecond,
        onThird,
        homeViewModel,
        playIntentViewModel,
        partnerViewModel,
        currentComposer,
        0,
    )
}
