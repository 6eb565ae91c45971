/*
 * A single function object that does one of many small jobs, picked by caseId, using the two
 * captured values and the one argument passed to invoke. Cases fall into a few kinds: cleanup
 * callbacks that take a Throwable cause, Compose lazy-list builders that add items to a
 * LazyListScope, graphics-layer updaters, effect setup that returns a Disposer, and click or
 * selection handlers that update state or navigate. Each case casts captured and captured2 to the
 * types it expects, so the creator must pair a caseId with captured values of exactly those types,
 * or invoke throws ClassCastException. Most cases return Unit; a few return a value the caller
 * uses.
 */
package app.callbacks2

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Choreographer
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.FloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.actors.MessageActor
import app.animation.Anim
import app.chat.ui.DataStoreFactory
import checkin.CheckinCoroutine
import app.coach.CoachAccessState
import app.coach.CoachStudentBrief
import app.coach.ui2.CoachSectionRenderer
import app.coach.ui2.CoachWorkbenchActions
import app.coach.ui2.CoachWorkbenchNav
import app.coach.ui2.CoachWorkbenchUiState
import app.coach.ui2.CourseContentLambda
import app.coach.ui2.Ctx
import app.coach.ui2.RosterState
import app.coach.ui2.Row2
import app.effects.Disposer
import app.feature.credit.CreditScoreActions
import app.feature.credit.CreditScoreUiState
import app.feature.credit.Section
import app.feed2.FeedPage2
import app.feed2.FeedTabContent
import app.feed2.PostDetailActions
import app.feed2.PostDetailState
import app.feed2.PostShareAction
import app.gestures.Host
import app.handles.WeakHandle
import app.ui.common.UiHelpers
import app.input.Token
import app.keys.KeyFn
import app.labels.Marker
import app.ledger.LedgerFooterContent
import app.ledger.MyLedgerContent
import app.cyrovia.coroutines.MyLedgerState
import app.lookup.PayloadLookup
import app.menu.Sheet
import app.menu.Status
import app.motion.Cfg
import app.motion.Observer2
import app.navigation.NavActionHandler
import app.navigation.Router
import notifications.NotificationItem
import notifications.NotificationTypes
import app.pages.Load
import app.ui.components.PageLoader
import app.records.Records
import app.navigation3.MatchDetailRoute
import app.routes.NotificationRoutes
import app.routes.Resolver
import app.routes.RouteLinks
import app.routes.RouteNone
import app.routing.openPartnerDay
import app.rows.LedgerRowContent
import app.selection.Ctx2
import app.state.State
import app.store.UpdateMessage
import app.text.Flags
import app.textfield.Action0
import app.textfield.Ctrl
import app.ui.common2.UiUtils
import app.ui.screens.Actions
import app.ui.screens.KeyFn2
import app.ui.screens.Lst
import app.ui.screens.RowCallbacks
import app.ui.screens.RowContent
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.data.repository.SegmentIndexCallback
import com.cyrovia.app.data.repository.ShareTarget
import com.cyrovia.app.feature.circles.CircleSettingsViewModel
import com.cyrovia.app.feature.classes.MyLessonLedgerViewModel
import com.cyrovia.app.feature.feed.FeedViewModel
import com.cyrovia.app.ui.callbacks.CallbackKeys
import app.ui.callbacks.CircleDetail
import app.ui.callbacks.CircleManage
import app.ui.callbacks.Coach
import com.cyrovia.app.ui.callbacks.Link
import app.ui.callbacks.Match
import com.cyrovia.app.ui.callbacks.NotificationNone
import app.ui.callbacks.Post
import com.cyrovia.app.ui.callbacks.ReportsTarget
import app.ui.callbacks.User2
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * Holds the case number and two captured values, and can be passed wherever a one-argument
 * function is expected. The meaning of captured and captured2 depends entirely on caseId, so the
 * same field can be a lock holder, a view model or a state object.
 */
class SwitchLambda(
    val caseId: Int,
    val captured: Any?,
    val captured2: Any?,
) : Lambda<Any?>(1), (Any?) -> Any? {

    /**
     * Builds the case-16 form from two functions: the first gets the converted student and the
     * second gets the student id.
     */
    constructor(first: Function1<*, *>, second: Function1<*, *>) : this(16, first, second)

    /**
     * Branches once on caseId and returns that case's result. Any caseId outside 0 to 28,
     * including negatives, reaches the final else branch.
     */
    override fun invoke(o: Any?): Any? {
        when (caseId) {
            // Cleanup after completion or failure: releases the weak handles the holder tracks,
            // then stops the session runner.
            0 -> {
                val cause = o as Throwable?
                val holder = captured as ClassSessionHolder
                // Mark closed and release every still-reachable handle before clearing the list
                synchronized(holder.lock) {
                    // The flag is set inside the same lock as the handle sweep, so a reader that
                    // takes the lock sees closed together with the emptied list.
                    holder.closed = true
                    // The loop reads size and content directly and uses do-while, so the size
                    // check above is needed to avoid touching index 0 of an empty list.
                    val job = holder.handles
                    if (job.size > 0) {
                        val items = job.content
                        var i = 0
                        do {
                            // A reference whose handle was already collected is skipped; continue
                            // in a do-while still runs the ++i condition, so the loop moves on.
                            // Example: with three entries where the second was collected, the
                            // first and third are released.
                            val handle = (items[i] as WeakReference<*>).get() as WeakHandle? ?: continue
                            val node = handle.node ?: continue
                            handle.release(node)
                            // Clearing node after release means a second sweep over the same
                            // handle finds null and skips it.
                            handle.node = null
                        } while (++i < job.size)
                    }
                    holder.handles.clear()
                }
                val state = captured2 as CompletionTarget
                // The runner is stopped after the lock is released, so stopping never happens
                // while the lock is held.
                state.session.runner.stop()
                return Unit
            }
            // Cleanup that drops one pending callback from the holder's set under its lock; the
            // cause is not used.
            1 -> {
                val cause = o as Throwable?
                val holder = captured as Holder
                val item = captured2 as Callback
                synchronized(holder.lock) {
                    holder.pending.remove(item)
                }
                return Unit
            }
            2 -> {
                // Cleanup that removes a posted frame callback from the captured choreographer so
                // it does not fire later.
                val cause = o as Throwable?
                val frame = captured as Frame
                (frame.choreographer as Choreographer).removeFrameCallback(captured2 as Callback)
                return Unit
            }
            // Sets or refreshes content for an observer tied to a lifecycle owner, taking the
            // owners as the argument.
            3 -> {
                val owners = o as OwnerBundle
                @Suppress("UNCHECKED_CAST")
                val content = captured2 as (Any?, Any?) -> Unit
                val state = captured as Observer
                // Once disposed, the observer ignores new content entirely, not even recording it.
                if (state.disposed) {
                    return Unit
                }
                val lifecycle = owners.lifecycleOwner.lifecycle
                // The latest content is always recorded before any lifecycle check, so whatever
                // sets content later uses the newest lambda.
                state.lastContent = content
                // On the first call the observer is attached to the lifecycle and returns without
                // setting content here.
                if (state.lifecycle == null) {
                    state.lifecycle = lifecycle
                    lifecycle.addObserver(state)
                    return Unit
                }
                // On later calls content is set right away only when the lifecycle is at least
                // CREATED; in an earlier state only lastContent changes.
                if (lifecycle.currentState.compareTo(Lifecycle.State.CREATED) >= 0) {
                    state.composition.setContent(
                        composableLambdaInstance(
                            -2000640158,
                            true,
                            Runner(state, content, 1),
                        ),
                    )
                }
                return Unit
            }
            // Returns a Disposer built from the captured state and scope; the argument is not
            // read.
            4 -> {
                val state = captured as State
                val scope = captured2
                return Disposer(11, state, scope)
            }
            // Applies the chosen location to the circle settings view model, then clears the
            // boolean state so the picker stops showing.
            5 -> {
                val selection = o as LocationSelection
                (captured as CircleSettingsViewModel).updateLocationSelection(selection)
                (captured2 as MutableState<Boolean>).value = false
                return Unit
            }
            // Maps a clicked index to its option; an index outside the list throws
            // IndexOutOfBoundsException before onSelect runs.
            6 -> {
                val index = (o as Number).toInt()
                val actions = captured as Actions
                val options = captured2 as List<*>
                actions.onSelect.invoke(options[index])
                return Unit
            }
            // Adds one lazy item per entry, with key and content type taken from the entries by
            // the KeyFn objects.
            7 -> {
                val scope = o as LazyListScope
                val list = captured as Lst
                val data = captured2 as RowCallbacks
                val items = list.entries
                scope.items(
                    count = items.size,
                    key = KeyFn(items, 25),
                    contentType = KeyFn(items, 26),
                    itemContent = composableLambdaInstance(-632812321, true, RowContent(0, items, data)),
                )
                return Unit
            }
            // Records the span covered by all matches seen: the start ref keeps the first match
            // start and the end ref keeps one past the latest match end. Example: matches at 3..5
            // then 10..12 give start 3 and end 13.
            8 -> {
                val result = o as MatchResult
                val startRef = captured as Ref.IntRef
                // The start ref must begin at -1 for the first match to be recorded; any other
                // starting value is kept unchanged.
                if (startRef.element == -1) {
                    startRef.element = result.range.first
                }
                (captured2 as Ref.IntRef).element = result.range.last + 1
                // Returns an empty string for each match.
                return ""
            }
            // Scales a graphics layer between 1 and cfg.scale by the animation's current value.
            // Example: cfg.scale 0.9 and value 0.5 give 1 + (-0.1 × 0.5) = 0.95.
            9 -> {
                val layer = o as GraphicsLayerScope
                val cfg = captured as Cfg
                val anim = captured2 as Anim
                val value = 1f + (cfg.scale - 1f) * (anim.current() as Number).toFloat()
                layer.scaleX = value
                layer.scaleY = value
                return Unit
            }
            // Effect setup that watches the global animator duration scale setting and reports
            // changes through the captured boolean state.
            10 -> {
                val disposable = o as DisposableEffectScope
                val context = captured as Context
                val resolver = context.getContentResolver()
                // The handler is bound to the main looper, so observer callbacks land on the main
                // thread.
                val handler = Handler(Looper.getMainLooper())
                val observer = Observer2(
                    context = context,
                    enabledState = captured2 as MutableState<Boolean>,
                    handler = handler,
                )
                // Registration failures are swallowed; the Disposer is still returned, so disposal
                // runs even if registration never happened.
                runCatching {
                    resolver.registerContentObserver(
                        Settings.Global.getUriFor("animator_duration_scale"),
                        false,
                        observer,
                    )
                }
                return Disposer(disposable, resolver, observer)
            }
            // Builds the ledger list: an empty-state item when there are no rows, one item per
            // row, then a footer item.
            11 -> {
                val scope = o as LazyListScope
                val viewModel = captured2 as MyLessonLedgerViewModel
                @Suppress("UNCHECKED_CAST")
                val state = captured as MutableState<MyLedgerState>
                // With no rows, the empty item is added and items receives a count of zero; the
                // footer is still added after it.
                if (state.value.rows.isEmpty()) {
                    scope.item(content = MyLedgerContent.empty)
                }
                // The rows are read again from state instead of reusing the list checked above.
                val rows = state.value.rows
                scope.items(
                    count = rows.size,
                    key = KeyFn2(rows, 9),
                    contentType = KeyFn2(rows, 10),
                    itemContent = composableLambdaInstance(
                        -1091073711,
                        true,
                        LedgerRowContent(rows, state, viewModel, 4),
                    ),
                )
                scope.item(
                    content = composableLambdaInstance(-1858463106, true, LedgerFooterContent(viewModel, state, 0)),
                )
                return Unit
            }
            // Forwards a load status for this row to the context's update callback, keyed by the
            // row id.
            12 -> {
                val load = o as Load
                val context = captured as Ctx
                val row = captured2 as Row2
                context.onUpdate.invoke(row.id, load)
                return Unit
            }
            // Adds one lazy item per workbench nav item, using the captured resolver in each row.
            13 -> {
                val scope = o as LazyListScope
                val listNav = captured as CoachWorkbenchNav
                val items = listNav.items
                val resolver = captured2 as Resolver
                scope.items(
                    count = items.size,
                    key = KeyFn2(items, 13),
                    contentType = KeyFn2(items, 14),
                    itemContent = composableLambdaInstance(-1091073711, true, RowContent(6, items, resolver)),
                )
                return Unit
            }
            // Returns a new roster state in which matching rows carry the new status; the input
            // state is left as is.
            14 -> {
                val state = o as RosterState
                val studentId = captured as String
                val status = captured2 as Load
                // Replace the status only on the row that belongs to this student
                val rows = state.rows.map { row ->
                    if (row.id == studentId) Row2.withStatus(row, status) else row
                }
                return state.copy(rows = rows)
            }
            // Hides the dialog flag first, then passes the note to the resolver.
            15 -> {
                val note = o as String
                (captured2 as MutableState<Boolean>).value = false
                (captured as Resolver).invoke(note)
                return Unit
            }
            // Passes the converted student to the first function and the student id to the second,
            // in that order.
            16 -> {
                val student = o as CoachStudentBrief
                (captured as Function1<Any?, *>).invoke(UiHelpers.convert(student))
                (captured2 as Function1<Any?, *>).invoke(student.id)
                return Unit
            }
            // Builds the coach workbench list in a fixed order: week header, one item per student,
            // the entries item, then the overview item.
            17 -> {
                val scope = o as LazyListScope
                // The header and overview items use fixed string keys, so there must be only one
                // of each in the list.
                val state = captured as CoachWorkbenchUiState
                scope.item(
                    key = "week_header",
                    content = composableLambdaInstance(1975469271, true, CoachSectionRenderer(state, 1)),
                )
                val items = state.students
                val actions = captured2 as CoachWorkbenchActions
                scope.items(
                    count = items.size,
                    key = KeyFn2(items, 19),
                    contentType = KeyFn2(items, 20),
                    itemContent = composableLambdaInstance(-1091073711, true, RowContent(8, items, actions)),
                )
                scope.item(
                    key = "entries",
                    content = composableLambdaInstance(4299214, true, CourseContentLambda(actions, 1)),
                )
                scope.item(
                    key = "overview",
                    content = composableLambdaInstance(1259081231, true, CoachSectionRenderer(state, 3)),
                )
                return Unit
            }
            // Handles a pointer token on a text field: when the field is editable in practice, it
            // moves the selection to the token position and consumes the token.
            18 -> {
                val token = o as Token
                val host = captured as Host
                val position = token.position
                val release = captured2 as Ctx2
                val state = host.manager as Ctrl
                // All three must hold: the field is enabled, its text is not empty, and a layout
                // result exists to map the position onto text.
                val shouldAutoUnlock =
                    state.isEnabled() &&
                        state.value().annotated.text.isNotEmpty() &&
                        state.layoutState?.layoutResult() != null
                if (shouldAutoUnlock) {
                    host.updateSelection(state.value(), position, false, release)
                    // The token is consumed only when the selection was updated, so otherwise it
                    // stays available to other handlers.
                    token.consume()
                }
                return Unit
            }
            // Fills a menu sheet with four actions, each enabled by its own condition over
            // selection, editability and clipboard.
            19 -> {
                val scope = o as Sheet
                val messenger = captured as Ctrl
                val snackbarHost = messenger.editable
                // Collapsed means the selection has no length; it gates the first two items.
                val collapsed = Flags.isCollapsed(messenger.value().selection)
                val navController = captured2 as Status
                Sheet.addItem(
                    scope,
                    Marker(1, 1),
                    !collapsed && snackbarHost.value as Boolean,
                    Action0(navController, messenger, 0),
                )
                Sheet.addItem(
                    scope,
                    Marker(2, 1),
                    !collapsed,
                    Action0(navController, messenger, 1),
                )
                Sheet.addItem(
                    scope,
                    Marker(3, 1),
                    snackbarHost.value as Boolean &&
                        messenger.clip?.hasText() ==
                        true,
                    Action0(navController, messenger, 2),
                )
                Sheet.addItem(
                    scope,
                    Marker(4, 1),
                    Flags.length(messenger.value().selection) !=
                        messenger.value().annotated.text.length,
                    Action0(navController, messenger, 3),
                )
                return Unit
            }
            // Builds the credit score screen as four keyed items in order: score, stats, recovery
            // and records.
            20 -> {
                val scope = o as LazyListScope
                val state = captured as CreditScoreUiState
                val actions = captured2 as CreditScoreActions
                scope.item(
                    key = "score",
                    content = composableLambdaInstance(1141129461, true, Section(state, 0)),
                )
                scope.item(
                    key = "stats",
                    content = composableLambdaInstance(-861493858, true, Section(state, 1)),
                )
                scope.item(
                    key = "recovery",
                    content = composableLambdaInstance(-88451907, true, Section(state, 2)),
                )
                scope.item(
                    key = "records",
                    content = composableLambdaInstance(684590044, true, Records(21, state, actions)),
                )
                return Unit
            }
            // Completion of the message actor: finishes the pending write with the cause, closes
            // the queue and fails every update still queued.
            21 -> {
                val cause = o as Throwable?
                val finishWrite = captured as WriteCompletion
                finishWrite.invoke(cause)
                val parent = (captured2 as MessageActor).messageQueue as Channel<*>
                // Closing first stops new messages from being queued while the remaining ones are
                // drained below.
                parent.close(cause)
                // Fail every update still waiting in the queue
                while (true) {
                    // tryReceive gives null once the queue is empty, which ends the loop and
                    // returns Unit.
                    val job = parent.tryReceive().getOrNull() ?: return Unit
                    (job as UpdateMessage).ack
                        .completeExceptionally(
                            cause
                                ?: CancellationException(
                                    "DataStore scope was cancelled before updateData could complete",
                                ),
                        )
                }
            }
            // Opens the screen for a tapped notification: resolves a target from the route table
            // or from the notification type and extras, then navigates.
            22 -> {
                val notification = o as NotificationItem
                val context = captured as Context
                var access = DataStoreFactory.coachAccess
                // Coach access is read from private shared preferences once and cached on
                // DataStoreFactory; later calls reuse the cached value.
                if (access == null) {
                    val prefs = context.applicationContext
                        .getSharedPreferences("tm_coach_access", 0)
                    access =
                        CoachAccessState(
                            prefs.getBoolean("is_coach", false),
                            prefs.getBoolean("tools_enabled", false),
                            prefs.getBoolean("has_classes", false),
                        )
                    DataStoreFactory.coachAccess = access
                }
                val rawType = notification.type
                val openCircleDetailKey = rawType?.trim()?.lowercase().orEmpty()
                val rawTarget = notification.category?.trim()?.lowercase().orEmpty()
                // A deep link is kept only when it is non-blank after trimming and passes the
                // route-link check; otherwise null is passed.
                val link = notification.deepLink?.trim()?.takeIf { RouteLinks.isValid(it) }
                val route = NotificationRoutes.resolve(
                    openCircleDetailKey,
                    rawTarget,
                    PayloadLookup(26, notification),
                    link,
                    access.toolsEnabled,
                )
                // Fall back to the notification type and its extras when no route was resolved
                val target: Any? =
                    if (route != null) {
                        // RouteNone means the route table chose to do nothing, so no navigation
                        // happens; null from resolve means it had no answer and the fallback below
                        // runs.
                        if (route != RouteNone) Link(route) else null
                    } else {
                        // The circle id is read once and reused by the announcement and circle
                        // branches below.
                        val key = CallbackKeys.extra(notification, "circle_id")
                        // The announcement subtype is checked before the type, so such a
                        // notification opens the circle detail whatever its type is.
                        if (CallbackKeys.extra(
                                notification,
                                "subtype",
                            ) == "circle_announcement"
                        ) {
                            (key ?: CallbackKeys.fallbackId(notification, null))?.let { CircleDetail(it) }
                        } else {
                            // Types are matched after trimming but, unlike the route key, without
                            // lowercasing.
                            val type = rawType?.trim().orEmpty()
                            when {
                                // Ignored types are checked first, so a type listed there and in
                                // another set still does nothing.
                                type in CallbackKeys.ignoredTypes -> {
                                    null
                                }

                                type in NotificationTypes.partnerTypes -> {
                                    val slotKey =
                                        if (type == "partner_same_day") {
                                            CallbackKeys.extra(notification, "play_date")
                                        } else {
                                            null
                                        }
                                    Coach(slotKey)
                                }

                                type in NotificationTypes.matchTypes -> {
                                    (
                                        CallbackKeys.extra(notification, "match_id")
                                            ?: CallbackKeys.fallbackId(notification, "match")
                                        )?.let {
                                            Match(it)
                                        }
                                }

                                type in NotificationTypes.postTypes -> {
                                    (
                                        CallbackKeys.extra(notification, "post_id")
                                            ?: CallbackKeys.fallbackId(notification, "post")
                                        )?.let {
                                            Post(it)
                                        }
                                }

                                // For follows the user id is tried first, then the sender id, then
                                // the fallback id.
                                type == "follow" -> {
                                    (
                                        CallbackKeys.extra(notification, "user_id")
                                            ?: CallbackKeys.extra(notification, "from_user_id")
                                            ?: CallbackKeys.fallbackId(notification, "user")
                                        )?.let {
                                            User2(it)
                                        }
                                }

                                type == "training_plan_ready" -> {
                                    NotificationNone
                                }

                                type == "report_result" -> {
                                    ReportsTarget
                                }

                                // Join requests open circle management on the requests tab; the
                                // three types below open it with no tab.
                                type == "circle_join_request" -> {
                                    (key ?: CallbackKeys.fallbackId(notification, null))?.let {
                                        CircleManage(
                                            it,
                                            "requests",
                                        )
                                    }
                                }

                                type == "role_changed" ||
                                    type == "circle_activity" ||
                                    type == "join_approved" -> {
                                    (key ?: CallbackKeys.fallbackId(notification, null))?.let {
                                        CircleManage(
                                            it,
                                            null,
                                        )
                                    }
                                }

                                else -> {
                                    null
                                }
                            }
                        }
                    }
                // Each target kind maps to one navigation call; a null target ends without
                // navigating.
                val navController = captured2 as Router
                when (target) {
                    is Match -> {
                        navController.navigate(
                            MatchDetailRoute.build(target.id),
                        )
                    }

                    is Post -> {
                        navController.navigate("post_detail?postId=${target.id}")
                    }

                    is User2 -> {
                        navController.navigate("profile/${target.id}")
                    }

                    NotificationNone -> {
                        navController.navigate("training_plan_center")
                    }

                    is CircleDetail -> {
                        navController.navigate("circle_detail/${target.id}")
                    }

                    is CircleManage -> {
                        // The circle id and tab are URI-encoded and the tab query is left off when
                        // blank. Example: id "a b" with tab "requests" gives
                        // "circle_manage/a%20b?tab=requests".
                        val path =
                            "circle_manage/${Uri.encode(target.circleId)}" +
                                target.tab.takeUnless { it.isNullOrBlank() }?.let {
                                    "?tab=${Uri.encode(it)}"
                                }.orEmpty()
                        navController.navigate(path)
                    }

                    is Coach -> {
                        navController.openPartnerDay(target.date)
                    }

                    ReportsTarget -> {
                        navController.navigate("my_reports")
                    }

                    is Link -> {
                        navController.navigate(UiUtils.routeFor(target.route))
                    }

                    null -> {
                    }
                }
                return Unit
            }
            // Starts a coroutine in the captured scope that passes the note to the page loader.
            23 -> {
                val note = o as String
                val scope = captured as CoroutineScope
                scope.launch(block = CheckinCoroutine(captured2 as PageLoader, note, null, 7))
                return Unit
            }
            24 -> {
                val state = captured as PostDetailState
                val actions = captured2 as PostDetailActions
                // A blank comment, including one of only spaces, does not submit.
                if (state.commentText.isNotBlank()) {
                    actions.onSubmit.invoke()
                }
                return Unit
            }
            // Applies the current zoom to both axes and moves the layer by the stored offset in
            // pixels.
            25 -> {
                val layer = o as GraphicsLayerScope
                val state = captured as FloatState
                val offset = captured2 as MutableState<Offset>
                layer.scaleX = state.floatValue
                layer.scaleY = state.floatValue
                layer.translationX = offset.value.x
                layer.translationY = offset.value.y
                return Unit
            }
            // Effect setup that attaches an observer built from the feed view model to the owner's
            // lifecycle and returns a Disposer holding both.
            26 -> {
                val model = captured2 as FeedViewModel
                val observer = androidx.lifecycle.l_2(6, model)
                val ObserverController = captured as LifecycleOwner
                ObserverController.lifecycle.addObserver(observer)
                return Disposer(14, ObserverController, observer)
            }
            27 -> {
                // Finds the first feed item with this id and passes it to the handler; an unknown
                // id does nothing.
                val postId = o as String
                val targetPost =
                    (captured as FeedTabContent).items.find { (it as FeedUiItem).id == postId } as FeedUiItem?
                targetPost?.let {
                    (captured2 as NavActionHandler).invoke(it)
                }
                return Unit
            }
            28 -> {
                // Reports the page's position in the captured list; a page not in the list gives
                // -1.
                val page2 = o as FeedPage2
                (captured as SegmentIndexCallback).invoke((captured2 as List<*>).indexOf(page2))
                return Unit
            }
            else -> {
                // Runs the captured function first, then shares to the chosen target.
                val shareTarget = o as ShareTarget
                (captured as Function0<*>).invoke()
                (captured2 as PostShareAction).invoke(shareTarget)
                return Unit
            }
        }
    }
}
