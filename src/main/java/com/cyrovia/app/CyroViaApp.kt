package com.cyrovia.app

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.components.LocalToastState
import app.ui.components.ToastHost
import app.ui.components.ToastState
import androidx.compose.ui.platform.LocalConfiguration
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import app.di.factory.MessageBadgeContent
import app.format.StatusBarTheme
import app.navigation.MainTab
import app.navigation.NavActionHandler
import app.navigation3.EventFlows
import app.navigation3.LinkStateFlows
import app.navigation3.NavGraphActions
import app.navigation3.PartnerTabRequest
import app.navigation3.Route
import app.ui.util.navigateToTab
import applinks.FindPartnersTarget
import applinks.MatchState
import applinks.OpenSection
import applinks.OpenTab
import com.cyrovia.app.core.navigation.AppLinkViewModel
import kotlinx.coroutines.flow.filterNotNull
import app.theme.LocalAppColors
import app.ui.state.AppUiState
import com.cyrovia.app.core.navigation.AuthEventViewModel
import com.cyrovia.app.feature.messages.MessageBadgeViewModel
import com.cyrovia.app.push.AndroidLauncherBadgeManager
import app.feed.SplashContent
import ads.SplashAdUiState
import com.cyrovia.app.feature.ads.SplashAdViewModel

/**
 * The app's top-level composable, set by MainActivity: the theme, the main scaffold with the
 * NavHost of the app's routes and the bottom tabs (app.di.factory.MessageBadgeContent index 0),
 * and the handling of pending app links and expired sessions.
 */
@Composable
fun CyroViaApp(activity: ComponentActivity) {
    StatusBarTheme.applyStatusBarStyle {
        val navController = rememberNavController()
        val badgeViewModel: MessageBadgeViewModel = hiltViewModel(activity)
        val authEventViewModel: AuthEventViewModel = hiltViewModel(activity)
        val appLinkViewModel: AppLinkViewModel = hiltViewModel(activity)
        val backStackEntry by navController.currentBackStackEntryAsState()
        val route = backStackEntry?.destination?.route
        // Whether the sheet of things to create (match, post) is shown.
        val createSheet = rememberSaveable { mutableStateOf(false) }
        val wideLayout = remember { mutableStateOf(false) }
        val wide = LocalConfiguration.current.screenWidthDp >= 600
        SideEffect { wideLayout.value = wide }
        val selectedTab = MainTab.entries.firstOrNull { it.destination.route == route } ?: MainTab.Match
        val appUiState = remember { AppUiState() }

        // Page tracking: the tracker follows this controller's destinations (PageTracker).
        DisposableEffect(navController) {
            NavActionHandler(navController, 3).invoke(this) as DisposableEffectResult
        }

        // An expired session (SessionManager.handleAuthExpired) clears the badge, closes the create
        // sheet and opens the login screen.
        LaunchedEffect(authEventViewModel, navController) {
            authEventViewModel.authEvents.collect {
                badgeViewModel.clear()
                createSheet.value = false
                openLogin(navController)
            }
        }

        // Unread badges: refreshed for the signed-in user on each change of screen (the start, a sign-in, a chat
        // read), and the launcher icon shows the count of the 消息 tab.
        val badge by badgeViewModel.state.collectAsState()
        LaunchedEffect(route) {
            activity.getSharedPreferences("tm_session", 0).getString("user_id", null)?.takeIf { it.isNotEmpty() }
                ?.let { badgeViewModel.refreshUnread(it) }
        }
        LaunchedEffect(badge.totalUnread + badge.notificationUnread) {
            AndroidLauncherBadgeManager.applyCount(activity, badge.totalUnread + badge.notificationUnread)
        }

        // App links that MainActivity queued (push payloads, cyrovia:// links): each is resolved,
        // opened, and then taken off the queue.
        LaunchedEffect(appLinkViewModel, navController) {
            LinkStateFlows.LINKS.filterNotNull().collect { pending ->
                openLinkTarget(navController, appLinkViewModel.resolve(pending.link, "push"))
                LinkStateFlows.pendingLink.compareAndSet(pending, null)
            }
        }

        // The app's toasts (LocalToast, ScreenToast): one state for all screens, shown over them at the bottom.
        val toastState = remember { ToastState() }
        CompositionLocalProvider(LocalToastState provides toastState) {
            Box {
                MessageBadgeContent(
                    appUiState,
                    route,
                    createSheet,
                    LocalAppColors.current.bg.value.toLong(),
                    navController,
                    badgeViewModel,
                    Modifier,
                    MainTab.entries.any { it.destination.route == route },
                    selectedTab,
                    wideLayout,
                ).invoke(null, currentComposer, 0)
                ToastHost(toastState, Modifier.align(Alignment.BottomCenter).padding(bottom = 96.dp))
                // The splash ad covers the app at the start until it finishes (skipped or counted down), while the scaffold
                // under it starts (its session-expiry handling, links and first loads); with no ad there is no splash.
                val splashDone = rememberSaveable { mutableStateOf(false) }
                if (!splashDone.value) {
                    val splashViewModel: SplashAdViewModel = hiltViewModel(activity)
                    val splash by splashViewModel.uiState.collectAsState()
                    LaunchedEffect(splashViewModel) { splashViewModel.loadSplashAd() }
                    if ((splash as? SplashAdUiState.Ready)?.ad != null) SplashContent({ splashDone.value = true }, splashViewModel)
                }
            }
        }
    }
}

/** Opens the login screen in place of the whole back stack. */
internal fun openLogin(navController: NavHostController) {
    navController.navigate("login") {
        popUpTo(navController.graph.findStartDestination().id, NavGraphActions.PopUpToStart)
        launchSingleTop = true
    }
}

/**
 * Opens what an app link resolved to: a route of the graph, a bottom tab, a section, or the
 * partner tab of the home screen on the link's date. A link whose target is gone opens nothing.
 */
private fun openLinkTarget(navController: NavHostController, target: MatchState) {
    when (target) {
        is Route -> navController.navigate(target.route)
        is OpenTab -> navController.navigateToTab(target.tab)
        is OpenSection -> navController.navigate(target.section)
        is FindPartnersTarget -> {
            navController.navigateToTab(MainTab.Match)
            // The home screen turns to its partner page on this request (EventFlows.EVENTS).
            EventFlows.MUTABLE_EVENTS.value = PartnerTabRequest(target.playDate)
        }
        else -> Unit
    }
}
