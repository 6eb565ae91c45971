package app.home.ui

import androidx.compose.runtime.Composable
import app.di.factory.NavigationAction
import app.navigation.NavActionHandler
import app.render.ComposeFunction4
import com.cyrovia.app.feature.home.HomeViewModel
import com.cyrovia.app.feature.home.PlayIntentViewModel
import com.cyrovia.app.feature.partner.PartnerViewModel

/**
 * Captures every argument HomeContent needs, so the whole screen can be invoked later as a single
 * callable. Each value passes through unchanged under the same name.
 */
class HomeScreenCoroutine(
    private val navActionHandler: NavActionHandler,
    private val navigationAction: NavigationAction,
    private val secondNavigationAction: NavigationAction,
    private val composable: ComposeFunction4,
    private val onFirst: (Any) -> Unit,
    private val onSecond: (Any) -> Unit,
    private val onThird: () -> Unit,
    private val homeViewModel: HomeViewModel,
    private val playIntentViewModel: PlayIntentViewModel,
    private val partnerViewModel: PartnerViewModel,
) {

    /**
     * Must be called from a composable context, since it renders HomeContent directly.
     */
    @Composable
    operator fun invoke() = HomeContent(
        navActionHandler = navActionHandler,
        navigationAction = navigationAction,
        secondNavigationAction = secondNavigationAction,
        composable = composable,
        onFirst = onFirst,
        onSecond = onSecond,
        onThird = onThird,
        homeViewModel = homeViewModel,
        playIntentViewModel = playIntentViewModel,
        partnerViewModel = partnerViewModel,
    )
}
