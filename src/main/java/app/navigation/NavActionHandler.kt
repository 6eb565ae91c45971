package app.navigation

import android.net.Uri
import android.util.Log
import app.chat.ui2.UiMessage
import app.crash.Telemetry
import app.error.PageDestinationListener
import app.error.PageTracker
import app.navigation2.DisposeResult
import app.navigation3.CreateMatchRoute
import app.navigation3.MatchDetailRoute
import app.navigation3.NavGraphActions
import app.util.buildReportUrl
import com.cyrovia.app.data.model.CommentUiItem
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.repository.AppLogger
import com.cyrovia.app.feature.feed.FeedPayload
import app.navigation.a0_2
import app.navigation.e0_2
import app.navigation.u_2
import kotlin.jvm.internal.Lambda
import app.feed2.b1_2

/** Navigation callbacks shared by several screens; [caseIndex] selects the action. */
class NavActionHandler(
    @JvmField val navController: a0_2,
    @JvmField val caseIndex: Int
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    /**
     * Each case casts p1 to the type it expects, so a caller passing a mismatched argument for
     * this caseIndex gets a ClassCastException.
     */
    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val destination = p1 as u_2
                // Yields true only when the destination's g is absent from the controller's m.
                return !navController.m.containsKey(destination.g)
            }
            1 -> {
                val destination = p1 as u_2
                return !navController.m.containsKey(destination.g)
            }
            2 -> {
                val options = p1 as e0_2
                options.a(navController.i().g, NavGraphActions.popUpToGraphOptions)
                options.b = true
                return Unit
            }
            3 -> {
                p1 as x0.e0_2
                // Re-attaches the page tracking listener when the controller changes.
                val controller = navController
                // Skips all work when this controller already has a listener, so repeated calls
                // add no duplicates.
                if (PageTracker.navController !== controller || PageTracker.listener == null) {
                    // The previous listener comes off its own controller before a new one is made,
                    // so no controller keeps a stale listener.
                    val previousListener = PageTracker.listener
                    if (previousListener != null) {
                        val previousController = PageTracker.navController
                        if (previousController != null) {
                            previousController.q.remove(previousListener)
                        }
                    }
                    // Cleared first so a failure below leaves no half-updated pairing.
                    PageTracker.listener = null
                    PageTracker.navController = null
                    val listener = PageDestinationListener()
                    controller.q.add(listener)
                    val backStack = controller.g
                    // Replays the current top entry into the new listener, so it reflects the
                    // screen already showing rather than waiting for the next navigation.
                    if (!backStack.isEmpty()) {
                        val entry = backStack.last()
                        val destination = entry.c
                        entry.a()
                        PageDestinationListener.onDestinationChanged(controller, destination)
                    }
                    // The pairing is recorded only after the replay, so the tracker never points
                    // at a controller whose listener missed the current destination.
                    PageTracker.navController = controller
                    PageTracker.listener = listener
                    val currentEntry = controller.g.lastOrNull()
                    if (currentEntry != null) {
                        val destination = currentEntry.c
                        if (destination != null) {
                            val route = destination.h
                            if (route != null) {
                                val page = PageTracker.pageNameFor(route)
                                // Page start and end are logged only on a real change, so
                                // returning to the same route records nothing.
                                if (PageTracker.currentPage != page) {
                                    val previousPage = PageTracker.currentPage
                                    if (previousPage != null && AppLogger.verboseEnabled) {
                                        Telemetry.eventScope
                                        Log.v("TmTelemetry", "Deferred page end: $previousPage")
                                    }
                                    if (AppLogger.verboseEnabled) {
                                        Telemetry.eventScope
                                        Log.v("TmTelemetry", "Deferred page start: $page")
                                    }
                                    PageTracker.currentPage = page
                                    Log.d("PageTracker", "Page \u2192 $page")
                                }
                            }
                        }
                    }
                }
                // Returned on every path, including the early skip.
                return DisposeResult(1)
            }
            4 -> {
                val userId = p1 as String
                // A blank id would build the route "profile/" with an empty segment, so navigation
                // is skipped instead.
                if (userId.isNotBlank()) {
                    a0_2.p(navController, "profile/${userId}", null, 6)
                }
                return Unit
            }
            5 -> {
                val message = p1 as UiMessage
                var entryId = message.serverId
                if (entryId != null) {
                    // A blank server id counts as missing; messages without one cannot be reported
                    // and nothing happens.
                    if (entryId.isBlank()) {
                        entryId = null
                    }
                    if (entryId != null) {
                        a0_2.p(navController, buildReportUrl("message", entryId, message.senderId, "chat"), null, 6)
                    }
                }
                return Unit
            }
            6 -> {
                val userId2 = p1 as String
                // For a profile report the reported item and its owner are the same user, so the
                // id fills both slots.
                a0_2.p(navController, buildReportUrl("user_profile", userId2, userId2, "chat"), null, 6)
                return Unit
            }
            7 -> {
                val circleId = p1 as String
                a0_2.p(navController, CreateMatchRoute.buildCreateMatchUri(2, circleId, null), null, 6)
                return Unit
            }
            8 -> {
                val circleId = p1 as String
                // Encoded so a circle id with "/", "?" or "#" stays inside one path segment.
                a0_2.p(navController, "circle_manage/" + Uri.encode(circleId), null, 6)
                return Unit
            }
            9 -> {
                val matchId2 = p1 as String
                a0_2.p(navController, MatchDetailRoute.buildRoute(12, matchId2, "chat", null, null), null, 6)
                return Unit
            }
            10 -> {
                val matchId = p1 as String
                a0_2.p(navController, MatchDetailRoute.buildRoute(12, matchId, "chat", null, null), null, 6)
                return Unit
            }
            11 -> {
                val post2 = p1 as FeedUiItem
                val payload = FeedPayload(post2)
                // The post travels as serialized text in a query parameter; encoding keeps "&",
                // "=" and "?" inside it from splitting the query.
                val encoded = Uri.encode(b1_2.a.b(FeedPayload.serializer(), payload))
                a0_2.p(navController, "post_detail?payload=${encoded}", null, 6)
                return Unit
            }
            12 -> {
                val userId3 = p1 as String
                if (userId3.isNotBlank()) {
                    a0_2.p(navController, "profile/${userId3}", null, 6)
                }
                return Unit
            }
            13 -> {
                val circleId2 = p1 as String
                a0_2.p(navController, "circle_detail/${circleId2}", null, 6)
                return Unit
            }
            14 -> {
                val post = p1 as FeedUiItem
                val payload = FeedPayload(post)
                val encoded = Uri.encode(b1_2.a.b(FeedPayload.serializer(), payload))
                a0_2.p(navController, "post_detail?payload=${encoded}", null, 6)
                return Unit
            }
            15 -> {
                val userId4 = p1 as String
                if (userId4.isNotBlank()) {
                    a0_2.p(navController, "profile/${userId4}", null, 6)
                }
                return Unit
            }
            16 -> {
                val userId5 = p1 as String
                if (!userId5.isBlank()) {
                    a0_2.p(navController, "profile/${userId5}", null, 6)
                }
                return Unit
            }
            17 -> {
                val post5 = p1 as FeedUiItem
                a0_2.p(navController, buildReportUrl("post", post5.id, post5.authorId, "feed_detail"), null, 6)
                return Unit
            }
            18 -> {
                val comment = p1 as CommentUiItem
                a0_2.p(navController, buildReportUrl("comment", comment.id, comment.userId, "feed_detail"), null, 6)
                return Unit
            }
            19 -> {
                val matchId = p1 as String
                a0_2.p(navController, MatchDetailRoute.buildRoute(12, matchId, "list", null, null), null, 6)
                return Unit
            }
            20 -> {
                val userId6 = p1 as String
                if (userId6.isNotBlank()) {
                    a0_2.p(navController, "profile/${userId6}", null, 6)
                }
                return Unit
            }
            21 -> {
                val userId = p1 as String
                if (!userId.isBlank()) {
                    a0_2.p(navController, buildReportUrl("user_profile", userId, userId, "play_intent"), null, 6)
                }
                return Unit
            }
            22 -> {
                val matchId = p1 as String
                // Unlike the other match routes, this one goes through o with its own options.
                navController.o(MatchDetailRoute.buildRoute(14, matchId, null, null, null), NavGraphActions.matchDetailOptions)
                return Unit
            }
            23 -> {
                val planId = p1 as String
                a0_2.p(navController, "training_plan_detail/${planId}", null, 6)
                return Unit
            }
            24 -> {
                val userId7 = p1 as String
                a0_2.p(navController, "follow_list/following/${userId7}", null, 6)
                return Unit
            }
            25 -> {
                val userId8 = p1 as String
                a0_2.p(navController, "follow_list/followers/${userId8}", null, 6)
                return Unit
            }
            26 -> {
                val userId9 = p1 as String
                a0_2.p(navController, "profile/${userId9}", null, 6)
                return Unit
            }
            27 -> {
                val circleId3 = p1 as String
                a0_2.p(navController, "circle_detail/${circleId3}", null, 6)
                return Unit
            }
            28 -> {
                val post6 = p1 as FeedUiItem
                val payload = FeedPayload(post6)
                val encoded = Uri.encode(b1_2.a.b(FeedPayload.serializer(), payload))
                a0_2.p(navController, "post_detail?payload=${encoded}", null, 6)
                return Unit
            }
            else -> {
                // Any caseIndex above 28, or negative, lands here and is treated as a profile
                // open.
                val userId = p1 as String
                if (!userId.isBlank()) {
                    a0_2.p(navController, "profile/${userId}", null, 6)
                }
                return Unit
            }
        }
    }
}
