package app.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import app.navigation3.FeedRoute
import app.navigation3.HomeRoute
import app.navigation3.MessagesRoute
import app.navigation3.ProfileRoute
import app.ui.components.TmTabBar
import app.ui.components.TmTabItem
import com.cyrovia.app.feature.messages.MessageBadgeViewModel
import routes.NavDestination

object HomeUi {

    /** The four main tabs in bar order, each with its icon. */
    private val tabs: List<Pair<NavDestination, ImageVector>> = listOf(
        HomeRoute.HOME to Icons.Outlined.Home,
        FeedRoute.FEED to Icons.Outlined.Search,
        MessagesRoute.MESSAGES to Icons.Outlined.Email,
        ProfileRoute.PROFILE to Icons.Outlined.Person,
    )

    /**
     * The app's bottom tab bar, the tree's TmTabBar: the tab whose route is in the current destination's hierarchy is
     * selected; the messages tab carries the unread count. Choosing a tab pops back to the start destination, keeping
     * each tab's state, and reselecting the current tab does nothing. The centre plus calls [onPlus] (the create sheet,
     * which turns the plus while [plusOpen]).
     */
    @Composable
    fun BottomNavigation(
        navController: NavHostController,
        badgeViewModel: MessageBadgeViewModel,
        modifier: Modifier = Modifier,
        onPlus: () -> Unit = {},
        plusOpen: Boolean = false,
    ) {
        val backStackEntry by navController.currentBackStackEntryAsState()
        val destination = backStackEntry?.destination
        val badge by badgeViewModel.state.collectAsState()
        val items = ArrayList(tabs.map { (tab, icon) ->
            TmTabItem(tab.route, tab.label, icon, icon, if (tab == MessagesRoute.MESSAGES) badge.totalUnread + badge.notificationUnread else 0)
        })
        val selected = tabs.firstOrNull { (tab, _) -> destination?.hierarchy?.any { it.route == tab.route } == true }?.first?.route
        TmTabBar(items, selected, { route ->
            if (route != selected) {
                navController.navigate(route) {
                    popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                    launchSingleTop = true
                    restoreState = true
                }
            }
        }, onPlus, modifier, plusOpen, currentComposer, 0)
    }
}
