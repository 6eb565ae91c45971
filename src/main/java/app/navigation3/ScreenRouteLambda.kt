/*
 * Maps a numeric kind to one nav-graph destination body. Most branches compose a screen and pass
 * it callback objects built from the shared NavController and an integer index, so every screen's
 * navigation goes through that one controller. The four arguments are untyped and each branch
 * casts the ones it needs: p1 to AnimatedContentScope, p2 to NavBackStackEntry to read route
 * arguments, or all four to strings in the chat branch. Kinds 5 and 22 only launch an effect, kind
 * 8 navigates at once instead of composing, and any kind above 28 falls through to the profile
 * route.
 */
package app.navigation3

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import app.action.ScreenContentLambda2
import app.circles.ui.CircleCreateUi
import app.circles.ui.CircleSettingsScreen
import app.chat.ui.MatchHelpers
import app.chat.ui.PrivacyUi
import app.chat.ui.VerificationScreens
import app.chat.ui.showProfileRoute
import app.di.factory.NavigationAction
import app.feature.coachui.TransitionHelpers
import app.feature.match.CreateMatchScreen
import app.feed2.CreatePostScreen
import app.feed2.FeedSearchScreen
import app.feed2.MyFavoritesComposables
import app.partner.ComposeUtils
import app.profile.ui.PersonalSettingsScreen
import app.profile.ui.ProfileRoute
import app.student.StudentRoute
import app.cyrovia.ui.TrainingPlanCenterScreen
import app.ui.circles.MyCirclesUi
import app.ui.screens2.ScreenHelpers
import checkin.CheckinRoute
import com.cyrovia.app.model.CheckinRole

// Destinations of the nav graph; [kind] selects the screen. Kind 8 builds a chat route and navigates to it.
class ScreenRouteLambda(private val navigator: NavController, private val kind: Int) : (Any?, Any?, Any?, Any?) -> Any? {

    /**
     * The function always returns Unit, whatever the branch does. A wrong argument type for the
     * chosen kind throws a ClassCastException at the cast, before any screen is composed.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        when (kind) {
            0 -> {
                CircleSettingsScreen.CircleSettingsRoute(null, NavigationAction(navigator, 4))
            }
            1 -> {
                ComposeUtils.LoginScreen(null, NavigationAction(navigator, 3), null)
            }
            2 -> {
                // Kinds 2, 6, 15 and 19 share this shape and differ only in the NavActionLambda
                // index, which selects the content shown inside the animated scope.
                TransitionHelpers.showAnimatedContent(p1 as AnimatedContentScope, NavActionLambda(navigator, 1))
            }
            3 -> {
                FeedSearchScreen(null, NavigationAction(navigator, 12), g8.n_2(navigator, 14), g8.n_2(navigator, 15))
            }
            4 -> {
                CreatePostScreen.CreatePostScreen(NavigationAction(navigator, 13), NavigationAction(navigator, 14), null)
            }
            5 -> {
                // Keying LaunchedEffect on Unit starts the AppLinkLambda coroutine once when this
                // destination enters composition. Recomposition does not restart it, and it is
                // cancelled when the destination leaves.
                LaunchedEffect(Unit, AppLinkLambda(navigator, null, 0))
            }
            6 -> {
                TransitionHelpers.showAnimatedContent(p1 as AnimatedContentScope, NavActionLambda(navigator, 2))
            }
            7 -> {
                PersonalSettingsScreen(NavigationAction(navigator, 5), true)
            }
            8 -> {
                // Here the four parameters are chat data rather than a scope and entry. Only
                // targetUserId is cast as non-null, so a null p2 throws.
                val chatId = p1 as String?
                val targetUserId = p2 as String
                val targetName = p3 as String?
                val fallbackKey = p4 as String?
                val chatRoute = ChatRoute.CHAT
                // With a chatId the URI is built from it and the fallback slot stays null. Without
                // one, the chatId slot is null and fallbackKey fills the seventh argument instead.
                // Both use "partner_list" as the source, and they pass different trailing
                // integers, 320 and 256.
                val route = if (chatId != null) {
                    chatRoute.buildChatUri(chatId, targetName, targetUserId, null, null, null, null, "partner_list", null, 320)
                } else {
                    chatRoute.buildChatUri(null, targetName, targetUserId, null, null, null, fallbackKey, "partner_list", null, 256)
                }
                // Navigation happens directly during invoke, so this branch composes nothing and
                // only leaves the chat route on the back stack.
                navigator.navigate(route)
            }
            9 -> {
                CreateMatchScreen(NavigationAction(navigator, 19), g8.n_2(navigator, 22), NavigationAction(navigator, 20), NavigationAction(navigator, 21), null)
            }
            10 -> {
                TrainingPlanCenterScreen(null, NavigationAction(navigator, 22), NavigationAction(navigator, 23), g8.n_2(navigator, 23))
            }
            11 -> {
                // The ProfileRoute callbacks mix three kinds of action objects, each bound to the
                // same navigator with its own index. Their order must match ProfileRoute's
                // parameter list.
                ProfileRoute(NavClickAction(navigator, 6), NavClickAction(navigator, 7), NavClickAction(navigator, 8), g8.n_2(navigator, 24), g8.n_2(navigator, 25), NavClickAction(navigator, 9), g8.n_2(navigator, 26), NavClickAction(navigator, 10), NavClickAction(navigator, 11), NavigationAction(navigator, 27), NavigationAction(navigator, 28), NavigationAction(navigator, 29), NavClickAction(navigator, 0), NavClickAction(navigator, 1), NavClickAction(navigator, 2), NavClickAction(navigator, 3), NavClickAction(navigator, 4), NavClickAction(navigator, 5), null)
            }
            12 -> {
                MyCirclesUi.MyCirclesScreen(NavClickAction(navigator, 12), g8.n_2(navigator, 27), NavClickAction(navigator, 13), null)
            }
            13 -> {
                MyFavoritesComposables.MyFavoritesScreen(null, NavClickAction(navigator, 14), g8.n_2(navigator, 28), g8.n_2(navigator, 29))
            }
            14 -> {
                StudentRoute(NavClickAction(navigator, 15), RouteArgLambda(navigator, 0), null)
            }
            15 -> {
                TransitionHelpers.showAnimatedContent(p1 as AnimatedContentScope, NavActionLambda(navigator, 3))
            }
            16 -> {
                ScreenHelpers.TrainingPlanDetailScreen(NavClickAction(navigator, 17), null)
            }
            17 -> {
                PersonalSettingsScreen(NavClickAction(navigator, 18))
            }
            18 -> {
                VerificationScreens.PersonalVerificationRoute(NavClickAction(navigator, 19), null)
            }
            19 -> {
                TransitionHelpers.showAnimatedContent(p1 as AnimatedContentScope, NavActionLambda(navigator, 4))
            }
            20 -> {
                val entry = p2 as NavBackStackEntry
                val leadingAction = NavClickAction(navigator, 23)
                val middleAction = NavClickAction(navigator, 24)
                val trailingAction = NavClickAction(navigator, 25)
                // A missing "page" argument is passed on as null rather than replaced with a
                // default.
                com.google.android.gms.internal.cast.n_2.n(leadingAction, middleAction, trailingAction, entry.arguments?.getString("page"), NavClickAction(navigator, 26), null)
            }
            21 -> {
                PrivacyUi.PrivacySafetyScreen(NavClickAction(navigator, 27), NavClickAction(navigator, 28), NavClickAction(navigator, 29), null)
            }
            22 -> {
                LaunchedEffect(Unit, AppLinkLambda(navigator, null, 1))
            }
            23 -> {
                MatchHelpers.MatchMapRoute(NavClickAction(navigator, 16), RouteArgLambda(navigator, 1), null)
            }
            24 -> {
                val entry = p2 as NavBackStackEntry
                // A missing "matchId" becomes an empty string, so the content lambda always
                // receives a non-null id. Kinds 25 and 26 apply the same rule.
                TransitionHelpers.showAnimatedContent(p1 as AnimatedContentScope, ScreenContentLambda2(navigator, entry.arguments?.getString("matchId") ?: "", entry, 25))
            }
            25 -> {
                val entry = p2 as NavBackStackEntry
                // Kinds 25 and 26 compose the same CheckinRoute and differ only in the role,
                // Member here and Host there, and in the indices of their two callbacks.
                CheckinRoute(CheckinRole.Member, RouteNoArgLambda(navigator, 7), RouteArgLambda(navigator, 8), entry.arguments?.getString("matchId") ?: "", null)
            }
            26 -> {
                val entry = p2 as NavBackStackEntry
                CheckinRoute(CheckinRole.Host, RouteNoArgLambda(navigator, 8), RouteArgLambda(navigator, 9), entry.arguments?.getString("matchId") ?: "", null)
            }
            27 -> {
                ScreenHelpers.FollowListScreen(RouteNoArgLambda(navigator, 9), RouteArgLambda(navigator, 10), null)
            }
            28 -> {
                CircleCreateUi.CreateCircleScreen(null, RouteNoArgLambda(navigator, 0), RouteNoArgLambda(navigator, 1))
            }
            else -> {
                val entry = p2 as NavBackStackEntry
                // Every kind outside 0 to 28, including negative values, reaches this branch. p2
                // must then be a NavBackStackEntry, and a missing "userId" is passed as null.
                showProfileRoute(navigator, entry.arguments?.getString("userId"))
            }
        }
        return Unit
    }
}
