/*
 * Turns many navigation actions into one single-argument function: the handler is built with a
 * NavHostController and a case index, and each invoke casts its argument to the type that case
 * expects and then navigates, mostly by string routes, route builders or report URLs. Most cases
 * return Unit, but case 3 is the body of a DisposableEffect and returns its disposal result. Case
 * 3 also reads and writes the shared PageTracker fields navController, listener and currentPage.
 * Because it detaches any earlier listener first, only one controller is tracked at a time, and
 * the latest effect to run owns the listener.
 */
package app.navigation

import android.net.Uri
import android.util.Log
import app.chat.ui2.UiMessage
import app.crash.Telemetry
import app.error.PageTracker
import app.navigation3.CreateMatchRoute
import app.navigation3.MatchDetailRoute
import app.navigation3.NavGraphActions
import app.util.buildReportUrl
import com.cyrovia.app.data.model.CommentUiItem
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.repository.AppLogger
import com.cyrovia.app.feature.feed.FeedPayload
import androidx.compose.runtime.DisposableEffectScope
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import kotlin.jvm.internal.Lambda
import kotlinx.serialization.json.Json

/** Navigation callbacks shared by several screens; [caseIndex] selects the action. */
class NavActionHandler(
    @JvmField val navController: NavHostController,
    @JvmField val caseIndex: Int
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    /**
     * The cast of p1 is not checked against caseIndex: passing a FeedUiItem to a case that expects
     * a String throws ClassCastException rather than doing nothing.
     */
    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            // Kinds 0 and 1 were NavController's own popBackStack predicates over its private backStackMap, left to the library.
            0, 1 -> return Unit
            // Meant for a navigate options block: it pops back to the graph's own id with the
            // PopUpToStart settings, and launchSingleTop stops a second copy of the target from
            // being pushed when it is already on top.
            2 -> {
                val options = p1 as NavOptionsBuilder
                options.popUpTo(navController.graph.id, NavGraphActions.PopUpToStart)
                options.launchSingleTop = true
                return Unit
            }
            3 -> {
                val scope = p1 as DisposableEffectScope
                // Re-attaches the page tracking listener when the controller changes.
                val controller = navController
                // Work is skipped when the tracker already holds a listener for this same
                // controller, so recomposing with an unchanged controller does not stack duplicate
                // listeners.
                if (PageTracker.navController !== controller || PageTracker.listener == null) {
                    // The old listener is removed from the controller it was added to, not from
                    // the new one, before both fields are cleared; otherwise the old controller
                    // would keep reporting into PageTracker.
                    val previousListener = PageTracker.listener
                    if (previousListener != null) {
                        val previousController = PageTracker.navController
                        if (previousController != null) {
                            previousController.removeOnDestinationChangedListener(previousListener)
                        }
                    }
                    PageTracker.listener = null
                    PageTracker.navController = null
                    // Adding the listener replays the current top entry into it, so it reflects the
                    // screen already showing rather than waiting for the next navigation.
                    val listener = NavController.OnDestinationChangedListener { navController, destination, _ ->
                        PageTracker.onDestinationChanged(navController, destination)
                    }
                    controller.addOnDestinationChangedListener(listener)
                    PageTracker.navController = controller
                    PageTracker.listener = listener
                    // The current page is also set here from the top entry's route; a missing
                    // entry, destination or route leaves currentPage as it was.
                    val currentEntry = controller.currentBackStackEntry
                    if (currentEntry != null) {
                        val destination = currentEntry.destination
                        if (destination != null) {
                            val route = destination.route
                            if (route != null) {
                                val page = PageTracker.pageNameFor(route)
                                // Only a change of page name logs an end and a start; if the route
                                // maps to the page already recorded, nothing is written.
                                if (PageTracker.currentPage != page) {
                                    val previousPage = PageTracker.currentPage
                                    if (previousPage != null && AppLogger.verboseEnabled) {
                                        Telemetry.scope
                                        Log.v("TmTelemetry", "Deferred page end: $previousPage")
                                    }
                                    if (AppLogger.verboseEnabled) {
                                        Telemetry.scope
                                        Log.v("TmTelemetry", "Deferred page start: $page")
                                    }
                                    PageTracker.currentPage = page
                                    Log.d("PageTracker", "Page \u2192 $page")
                                }
                            }
                        }
                    }
                }
                // Returned on every path, including the early skip. The listener comes off when the
                // effect leaves composition, if the tracker still pairs it with this controller.
                return scope.onDispose {
                    // The listener is read at disposal time, and the identity check on the
                    // controller stops this effect from removing a newer listener that a later
                    // effect set up for a different controller.
                    val attached = PageTracker.listener
                    if (PageTracker.navController === controller && attached != null) {
                        controller.removeOnDestinationChangedListener(attached)
                        PageTracker.listener = null
                        PageTracker.navController = null
                    }
                }
            }
            // A blank id is ignored rather than navigating to a profile route with an empty or
            // whitespace segment.
            4 -> {
                val userId = p1 as String
                if (userId.isNotBlank()) {
                    navController.navigate("profile/${userId}")
                }
                return Unit
            }
            5 -> {
                // A null or blank serverId ends the case with no navigation; otherwise the report
                // passes the message id and its senderId, with chat as the last argument.
                val message = p1 as UiMessage
                var entryId = message.serverId
                if (entryId != null) {
                    if (entryId.isBlank()) {
                        entryId = null
                    }
                    if (entryId != null) {
                        navController.navigate(buildReportUrl("message", entryId, message.senderId, "chat"))
                    }
                }
                return Unit
            }
            6 -> {
                // The same id is passed as both the second and third arguments of buildReportUrl.
                val userId2 = p1 as String
                navController.navigate(buildReportUrl("user_profile", userId2, userId2, "chat"))
                return Unit
            }
            7 -> {
                val circleId = p1 as String
                navController.navigate(CreateMatchRoute.buildCreateMatchUri(circleId, null))
                return Unit
            }
            8 -> {
                val circleId = p1 as String
                // The circle id is URI-encoded, so a slash or other reserved character stays
                // inside one path segment.
                navController.navigate("circle_manage/" + Uri.encode(circleId))
                return Unit
            }
            9 -> {
                val matchId2 = p1 as String
                // Cases 9 and 10 are identical and pass chat as the second argument to buildRoute;
                // case 19 differs only in passing list.
                navController.navigate(MatchDetailRoute.buildRoute(matchId2, "chat", null, null))
                return Unit
            }
            10 -> {
                val matchId = p1 as String
                navController.navigate(MatchDetailRoute.buildRoute(matchId, "chat", null, null))
                return Unit
            }
            11 -> {
                // The whole post travels in the route. It is wrapped in FeedPayload, serialized to
                // JSON, and URI-encoded so that quotes, braces and ampersands in the JSON cannot
                // end or split the payload query parameter. Cases 14 and 28 do the same.
                val post2 = p1 as FeedUiItem
                val payload = FeedPayload(post2)
                val encoded = Uri.encode(Json.encodeToString(FeedPayload.serializer(), payload))
                navController.navigate("post_detail?payload=${encoded}")
                return Unit
            }
            12 -> {
                val userId3 = p1 as String
                if (userId3.isNotBlank()) {
                    navController.navigate("profile/${userId3}")
                }
                return Unit
            }
            13 -> {
                val circleId2 = p1 as String
                navController.navigate("circle_detail/${circleId2}")
                return Unit
            }
            14 -> {
                val post = p1 as FeedUiItem
                val payload = FeedPayload(post)
                val encoded = Uri.encode(Json.encodeToString(FeedPayload.serializer(), payload))
                navController.navigate("post_detail?payload=${encoded}")
                return Unit
            }
            15 -> {
                val userId4 = p1 as String
                if (userId4.isNotBlank()) {
                    navController.navigate("profile/${userId4}")
                }
                return Unit
            }
            16 -> {
                val userId5 = p1 as String
                if (!userId5.isBlank()) {
                    navController.navigate("profile/${userId5}")
                }
                return Unit
            }
            17 -> {
                val post5 = p1 as FeedUiItem
                navController.navigate(buildReportUrl("post", post5.id, post5.authorId, "feed_detail"))
                return Unit
            }
            18 -> {
                val comment = p1 as CommentUiItem
                navController.navigate(buildReportUrl("comment", comment.id, comment.userId, "feed_detail"))
                return Unit
            }
            19 -> {
                val matchId = p1 as String
                navController.navigate(MatchDetailRoute.buildRoute(matchId, "list", null, null))
                return Unit
            }
            20 -> {
                val userId6 = p1 as String
                if (userId6.isNotBlank()) {
                    navController.navigate("profile/${userId6}")
                }
                return Unit
            }
            21 -> {
                val userId = p1 as String
                if (!userId.isBlank()) {
                    // This uses the same blank-id guard as the profile cases, here before filing a
                    // report with play_intent as the last argument.
                    navController.navigate(buildReportUrl("user_profile", userId, userId, "play_intent"))
                }
                return Unit
            }
            22 -> {
                val matchId = p1 as String
                // Unlike the other match routes, this one goes through navigate with its own
                // options: the create_match entry is popped.
                navController.navigate(MatchDetailRoute.buildRoute(matchId, null, null, null), NavGraphActions.NavigateCreateMatchOptions)
                return Unit
            }
            23 -> {
                val planId = p1 as String
                navController.navigate("training_plan_detail/${planId}")
                return Unit
            }
            24 -> {
                val userId7 = p1 as String
                // Cases 24 and 25 share the follow_list route and differ only in the following or
                // followers segment before the user id.
                navController.navigate("follow_list/following/${userId7}")
                return Unit
            }
            25 -> {
                val userId8 = p1 as String
                navController.navigate("follow_list/followers/${userId8}")
                return Unit
            }
            26 -> {
                val userId9 = p1 as String
                navController.navigate("profile/${userId9}")
                return Unit
            }
            27 -> {
                val circleId3 = p1 as String
                navController.navigate("circle_detail/${circleId3}")
                return Unit
            }
            28 -> {
                val post6 = p1 as FeedUiItem
                val payload = FeedPayload(post6)
                val encoded = Uri.encode(Json.encodeToString(FeedPayload.serializer(), payload))
                navController.navigate("post_detail?payload=${encoded}")
                return Unit
            }
            else -> {
                // Any caseIndex not listed, including negative values and values above 28, lands
                // here and behaves like the guarded profile cases.
                val userId = p1 as String
                if (!userId.isBlank()) {
                    navController.navigate("profile/${userId}")
                }
                return Unit
            }
        }
    }
}
