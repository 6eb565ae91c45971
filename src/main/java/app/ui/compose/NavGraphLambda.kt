package app.ui.compose

import android.content.Context
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import app.util.buildReportUrl
import com.cyrovia.app.openLogin
import app.di.factory.NavigationAction
import app.chat.ui2.ChatListScreen
import app.chat.ui2.toChatItem
import app.feature.match.CreateMatchScreen
import app.feed2.CreatePostScreen
import app.feed2.FeedScreen
import app.home.ui.HomeScreen
import app.match.ui.MatchDetailComponents
import app.navigation.NavActionHandler
import app.navigation3.ChatRoute
import app.navigation3.ChatRouteBuilder
import app.navigation3.CreateMatchRoute
import app.navigation3.FeedRoute
import app.navigation3.HomeRoute
import app.navigation3.MatchDetailRoute
import app.navigation3.MessagesRoute
import app.navigation3.RouteLambda
import app.ui.screens2.FollowListScreen
import app.navigation3.NavGraphActions
import com.cyrovia.app.feature.messages.ChatListViewModel
import com.cyrovia.app.feature.messages.MessageBadgeViewModel

/**
 * The app's route table, the builder of the NavHost (app/feedback/ContentLambda kind 5, and
 * app.di.factory.MainScreenContent): it registers each route with its arguments and its screen.
 * [kind] 2 is the app's graph, the only one the tree builds. The route strings are those that
 * the navigate() calls of the tree use (HomeRoute, ChatRoute, CreateMatchRoute,
 * MatchDetailRoute, NavigationAction, NavActions ...); their argument specs are NavGraphActions'
 * and NavSpec's.
 *
 * A route is registered once its screen is in the build, one `composable(...)` line each. The
 * argument specs of NavGraphActions follow the order of the lost table: the chat route's nine
 * arguments (ChatRoute.CHAT) are EmptyStringArgFirst to EmptyStringArgNinth, create_match's
 * circleId and repeatOf NullableStringArgSecond and NullableStringArgThird, and matchDetail's
 * matchId, source, open and inviteMessageId RequiredStringArgSecond and NullableStringArgFifth to
 * NullableStringArgSeventh.
 * Still out, with the screens that they wait for:
 * profile, chat, matchDetail, login and the other ScreenRouteLambda, RouteComposables
 * and ScreenContent destinations (app/navigation3). Their callbacks are the tree's navigation
 * lambdas: NavigationAction, NavActionHandler (the tree's g8.n_2), NavActions.
 */
class NavGraphLambda(
    private val navController: NavHostController,
    private val badgeViewModel: MessageBadgeViewModel,
    private val context: Context,
    private val kind: Int,
) : (NavGraphBuilder) -> Unit {
    override fun invoke(builder: NavGraphBuilder) {
        with(builder) {
            // The start destination: a match opens its detail, the top bar creates a match and the
            // partner page opens the map; the partner page's chats, profiles, reports and verification.
            composable(HomeRoute.HOME.route) {
                HomeScreen(
                    NavActionHandler(navController, 19), NavigationAction(navController, 0), NavigationAction(navController, 17),
                    { chatId, targetId, title, draft -> navController.navigate(ChatRoute.buildChatUri(chatId as String?, title as String?, targetId as String?, draft = draft as String?)) },
                    { NavActionHandler(navController, 20)(it) }, { NavActionHandler(navController, 21)(it) }, { NavigationAction(navController, 6)() },
                    hiltViewModel(), hiltViewModel(), hiltViewModel(), currentComposer, 0,
                )
            }
            // The feed tab: posts open their detail, authors their profile; new posts; the circles page's circles.
            composable(FeedRoute.FEED.route) {
                FeedScreen(
                    NavActionHandler(navController, 11), NavigationAction(navController, 11), NavigationAction(navController, 9),
                    NavActionHandler(navController, 4), NavigationAction(navController, 1), NavActionHandler(navController, 13),
                )
            }
            // The messages tab: a chat opens as the chat list's own handler (LambdaDispatcher kind 19) opens it, the
            // bell opens the notifications.
            composable(MessagesRoute.MESSAGES.route) {
                val badges by badgeViewModel.state.collectAsState()
                val chats: ChatListViewModel = hiltViewModel()
                val uid by chats.currentUserId.collectAsState()
                ChatListScreen(badges.notificationUnread, { chat ->
                    badgeViewModel.clearUnreadLocally(chat.chatId)
                    val args = toChatItem(chat, uid)
                    ChatRouteBuilder(navController).openChat(args.chatId, args.name, args.peerUserId, args.matchId, args.matchDocId, args.circleId)
                }, { NavigationAction(navController, 24)() }, chats)
            }
            // NavActionHandler kinds 24 and 25 open a user's following and followers; FollowListViewModel reads both arguments.
            composable("follow_list/{type}/{userId}") {
                FollowListScreen({ navController.popBackStack() }, { NavActionHandler(navController, 26)(it) })
            }
            // NavigationAction kinds 1 and 9; back and a published post both return (ScreenRouteLambda: NavigationAction 13, 14).
            composable("create_post") {
                CreatePostScreen({ NavigationAction(navController, 13)() }, { NavigationAction(navController, 14)() })
            }
            // ScreenRouteLambda kind 9: back, the published match, the two verification pages.
            composable(
                CreateMatchRoute.CREATE_MATCH.route,
                listOf(navArgument("circleId", NavGraphActions.NullableStringArgSecond), navArgument("repeatOf", NavGraphActions.NullableStringArgThird)),
            ) {
                CreateMatchScreen({ NavigationAction(navController, 19)() }, { NavActionHandler(navController, 22)(it) }, { NavigationAction(navController, 20)() }, { NavigationAction(navController, 21)() })
            }
            // ScreenRouteLambda kind 24 (ScreenContentLambda2 kind 25): a match's detail; its chats, members, a repeat match,
            // verification, credit, login, home, report and a class session (RouteLambda 0); check-in has no route yet.
            composable(
                MatchDetailRoute.MATCH_DETAIL.route,
                listOf(
                    navArgument("matchId", NavGraphActions.RequiredStringArgSecond), navArgument("source", NavGraphActions.NullableStringArgFifth),
                    navArgument("open", NavGraphActions.NullableStringArgSixth), navArgument("inviteMessageId", NavGraphActions.NullableStringArgSeventh),
                ),
            ) { entry ->
                val matchId = entry.arguments?.getString("matchId") ?: ""
                MatchDetailComponents.MatchDetailScreen(
                    { navController.popBackStack() }, { _, _ -> }, { navController.navigate(MatchDetailRoute.buildRoute(it)) },
                    { chatId, title, matchDocId -> ChatRouteBuilder(navController).openChat(chatId, title.orEmpty(), null, matchId, matchDocId, null) },
                    { navController.navigate(buildReportUrl("match", matchId, null, "match_detail")) }, { NavigationAction(navController, 6)() },
                    { navController.navigate("credit_score") }, { openLogin(navController) },
                    { navController.navigate(CreateMatchRoute.buildCreateMatchUri(null, it)) }, { NavActionHandler(navController, 20)(it) },
                    { navController.navigate(HomeRoute.HOME.route, NavGraphActions.NavigateHomeOptions) }, { RouteLambda(0, entry, navController)(it) },
                )
            }
        }
    }
}
