package app.home

import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import app.navigation3.FeedRoute
import app.navigation3.HomeRoute
import app.navigation3.MessagesRoute
import app.navigation3.ProfileRoute
import app.theme.LocalAppColors
import app.theme.LocalAppTypography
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
     * The app's bottom tab bar. The tab whose route is in the current destination's hierarchy is
     * selected; the messages tab carries the unread count. Choosing a tab pops back to the start
     * destination, keeping each tab's state, and reselecting the current tab does nothing.
     */
    @Composable
    fun BottomNavigation(navController: NavHostController, badgeViewModel: MessageBadgeViewModel, modifier: Modifier = Modifier) {
        val colors = LocalAppColors.current
        val typography = LocalAppTypography.current
        val backStackEntry by navController.currentBackStackEntryAsState()
        val destination = backStackEntry?.destination
        val badge by badgeViewModel.state.collectAsState()
        NavigationBar(modifier = modifier.height(64.dp), containerColor = colors.surface, contentColor = colors.textSecondary) {
            for ((tab, icon) in tabs) {
                val selected = destination?.hierarchy?.any { it.route == tab.route } == true
                val unread = if (tab == MessagesRoute.MESSAGES) badge.totalUnread + badge.notificationUnread else 0
                NavigationBarItem(
                    selected = selected,
                    onClick = {
                        if (!selected) {
                            navController.navigate(tab.route) {
                                popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                                launchSingleTop = true
                                restoreState = true
                            }
                        }
                    },
                    icon = {
                        BadgedBox(badge = {
                            if (unread > 0) {
                                Badge(containerColor = colors.danger) { Text(if (unread > 99) "99+" else unread.toString()) }
                            }
                        }) {
                            Icon(icon, contentDescription = tab.label)
                        }
                    },
                    label = { Text(tab.label, style = typography.caption) },
                    colors = NavigationBarItemDefaults.colors(
                        selectedIconColor = colors.green,
                        selectedTextColor = colors.green,
                        indicatorColor = colors.greenSoft,
                        unselectedIconColor = colors.textSecondary,
                        unselectedTextColor = colors.textSecondary,
                    ),
                )
            }
        }
    }
}
