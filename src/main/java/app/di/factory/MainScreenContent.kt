package app.di.factory

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import app.home.HomeUi
import app.navigation.MainTab
import app.navigation3.HomeRoute
import app.navigation3.NavHostLambda
import app.ui.compose.NavGraphLambda
import app.ui.state.AppUiState
import com.cyrovia.app.feature.messages.MessageBadgeViewModel

/**
 * The main scaffold (MessageBadgeContent index 0): the app's NavHost on [color], with the bottom
 * tabs under it while [showBottomBar]. [wideLayout] holds whether the window is wide, which picks
 * the screen transitions. The tab bar reads the selected tab ([selectedTab]) from the back stack
 * itself; its plus opens [createSheet], which the caller shows; [appUiState] is provided by the caller.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun MainScreenContent(
    color: Long,
    navController: NavHostController,
    badgeViewModel: MessageBadgeViewModel,
    modifier: Modifier,
    showBottomBar: Boolean,
    selectedTab: MainTab,
    createSheet: MutableState<*>,
    appUiState: AppUiState,
    wideLayout: MutableState<*>,
) {
    val context = LocalContext.current
    val wide = wideLayout.value as Boolean
    // Moves between two bottom tabs fade; the other moves slide (NavHostLambda).
    val tabRoutes = MainTab.entries.map { it.destination.route }.toSet()
    Scaffold(
        modifier,
        containerColor = Color(color.toULong()),
        bottomBar = {
            if (showBottomBar) {
                @Suppress("UNCHECKED_CAST") val sheet = createSheet as MutableState<Boolean>
                HomeUi.BottomNavigation(navController, badgeViewModel, onPlus = { sheet.value = true }, plusOpen = sheet.value)
            }
        },
    ) { padding ->
        Box(Modifier.padding(padding)) {
            NavHost(
                navController,
                HomeRoute.HOME.route,
                Modifier.fillMaxSize(),
                enterTransition = { NavHostLambda(tabRoutes, wide, 0)(this) as EnterTransition },
                exitTransition = { NavHostLambda(tabRoutes, wide, 1)(this) as ExitTransition },
                popEnterTransition = { NavHostLambda(tabRoutes, wide, 2)(this) as EnterTransition },
                popExitTransition = { NavHostLambda(tabRoutes, wide, 3)(this) as ExitTransition },
                builder = NavGraphLambda(navController, badgeViewModel, context, 2),
            )
        }
    }
}
