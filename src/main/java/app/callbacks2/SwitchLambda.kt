package app.callbacks2

import access.CoachAccessCache
import androidx.navigation.NavController
import app.navigation3.DeepLinkResolver
import app.ui.callbacks.CallbackKeys
import app.ui.callbacks.ReportsTarget
import app.ui.callbacks.User
import navigation.DefaultRoute
import navigation.PlayDateRoute
import navigation.TrainingPlanRoute
import routing.AppLinkRoutes
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.FloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.lifecycle.LifecycleOwner
import app.animation.Anim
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
import app.ui.common.UiHelpers
import app.keys.KeyFn
import app.ledger.LedgerFooterContent
import app.ledger.MyLedgerContent
import app.cyrovia.coroutines.MyLedgerState
import app.motion.Cfg
import app.motion.Observer2
import app.navigation.NavActionHandler
import notifications.NotificationItem
import notifications.NotificationTypes
import app.pages.Load
import app.ui.components.PageLoader
import app.records.Records
import app.navigation3.MatchDetailRoute
import app.routes.Resolver
import app.routing.openPartnerDay
import app.rows.LedgerRowContent
import app.state.State
import app.ui.screens.Actions
import app.ui.screens.KeyFn2
import app.ui.screens.Lst
import app.ui.screens.RowCallbacks
import app.ui.screens.RowContent
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.data.repository.ShareTarget
import com.cyrovia.app.feature.circles.CircleSettingsViewModel
import com.cyrovia.app.feature.classes.MyLessonLedgerViewModel
import com.cyrovia.app.feature.feed.FeedViewModel
import app.ui.callbacks.CircleDetail
import app.ui.callbacks.CircleManage
import app.ui.callbacks.Coach
import app.ui.callbacks.Match
import app.ui.callbacks.Post
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each caseId casts captured, captured2 and the argument to its own types. A mismatched caseId
 * fails with ClassCastException.
 */
class SwitchLambda(
    val caseId: Int,
    val captured: Any?,
    val captured2: Any?,
) : Lambda<Any?>(1), (Any?) -> Any? {

    /**
     * This constructor always selects case 16: the first function receives the converted student
     * and the second receives the student's id.
     */
    constructor(first: Function1<*, *>, second: Function1<*, *>) : this(16, first, second)

    override fun invoke(o: Any?): Any? {
        when (caseId) {
            // Kinds 0-3 were Compose UI's own completion and composition callbacks (the text input
            // session's connection release, the frame clocks' awaiter removal, the wrapped composition's
            // content setter) that R8 merged into this class; their targets' members are private to
            // the library, which registers callbacks of its own.
            4 -> {
                val state = captured as State
                val scope = captured2
                return Disposer(11, state, scope)
            }
            5 -> {
                val selection = o as LocationSelection
                (captured as CircleSettingsViewModel).updateLocationSelection(selection)
                (captured2 as MutableState<Boolean>).value = false
                return Unit
            }
            6 -> {
                val index = (o as Number).toInt()
                val actions = captured as Actions
                val options = captured2 as List<*>
                // An index outside options throws IndexOutOfBoundsException.
                actions.onSelect.invoke(options[index])
                return Unit
            }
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
            8 -> {
                val result = o as MatchResult
                val startRef = captured as Ref.IntRef
                // Here -1 means "no match yet", so only the first match sets the start. Every
                // match moves the end past itself, so the result spans the first match through the
                // last one. For example, \d+ on "a12b34" matches 1..2 and 4..5, giving start 1 and
                // end 6.
                if (startRef.element == -1) {
                    startRef.element = result.range.first
                }
                (captured2 as Ref.IntRef).element = result.range.last + 1
                // Returning "" makes a regex replace delete each matched run.
                return ""
            }
            9 -> {
                val layer = o as GraphicsLayerScope
                val cfg = captured as Cfg
                val anim = captured2 as Anim
                // This maps anim 0 to scale 1 and anim 1 to cfg.scale. With cfg.scale 1.2 and anim
                // 0.5 the value is 1 + 0.2 × 0.5 = 1.1.
                val value = 1f + (cfg.scale - 1f) * (anim.current() as Number).toFloat()
                layer.scaleX = value
                layer.scaleY = value
                return Unit
            }
            10 -> {
                val disposable = o as DisposableEffectScope
                val context = captured as Context
                val resolver = context.getContentResolver()
                // The handler is on the main looper, so observer callbacks are posted to the main
                // thread.
                val handler = Handler(Looper.getMainLooper())
                val observer = Observer2(
                    context = context,
                    enabledState = captured2 as MutableState<Boolean>,
                    handler = handler,
                )
                // A failed registration is swallowed. The dispose result is still returned, so
                // disposal runs the same either way.
                runCatching {
                    resolver.registerContentObserver(
                        Settings.Global.getUriFor("animator_duration_scale"),
                        false,
                        observer,
                    )
                }
                return disposable.onDispose { resolver.unregisterContentObserver(observer) }
            }
            11 -> {
                val scope = o as LazyListScope
                val viewModel = captured2 as MyLessonLedgerViewModel
                @Suppress("UNCHECKED_CAST")
                val state = captured as MutableState<MyLedgerState>
                // The empty-state item is added in addition to the rows list and footer, not
                // instead of them, so an empty ledger shows the empty item followed by the footer.
                if (state.value.items.isEmpty()) {
                    scope.item(content = MyLedgerContent.empty)
                }
                val rows = state.value.items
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
            12 -> {
                val load = o as Load
                val context = captured as Ctx
                val row = captured2 as Row2
                context.onUpdate.invoke(row.id, load)
                return Unit
            }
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
            14 -> {
                val state = o as RosterState
                val studentId = captured as String
                val status = captured2 as Load
                // Replace the status only on the row that belongs to this student
                val rows = state.rows.map { row ->
                    if (row.id == studentId) Row2.withStatus(row, status) else row
                }
                // If no row has this id, the rows are mapped unchanged and the copy equals the
                // input.
                return state.copy(rows = rows)
            }
            15 -> {
                val note = o as String
                (captured2 as MutableState<Boolean>).value = false
                (captured as Resolver).invoke(note)
                return Unit
            }
            16 -> {
                val student = o as CoachStudentBrief
                (captured as Function1<Any?, *>).invoke(UiHelpers.convert(student))
                (captured2 as Function1<Any?, *>).invoke(student.studentId)
                return Unit
            }
            17 -> {
                val scope = o as LazyListScope
                val state = captured as CoachWorkbenchUiState
                // The section keys are fixed strings, so they must not collide with keys produced
                // for student rows.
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
            // Kinds 18 and 19 were Compose foundation's text-field selection handlers (the handle
            // drag and the context menu items); their targets' members are private to the library.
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
            // Kind 21 was DataStore's write-actor completion, left to the library.
            22 -> {
                val notification = o as NotificationItem
                val context = captured as Context
                // Coach access is read from shared preferences only while the cached value is
                // null. After that the cached value is reused, and missing keys count as false.
                var access = CoachAccessCache.current
                if (access == null) {
                    val prefs = context.applicationContext
                        .getSharedPreferences("tm_coach_access", 0)
                    access =
                        CoachAccessState(
                            prefs.getBoolean("is_coach", false),
                            prefs.getBoolean("tools_enabled", false),
                            prefs.getBoolean("has_classes", false),
                        )
                    CoachAccessCache.current = access
                }
                val rawType = notification.type
                // Type and category are trimmed and lowercased for route lookup. The notification's
                // ref id is passed on only when it is not blank, and is otherwise null.
                val openCircleDetailKey = rawType?.trim()?.lowercase().orEmpty()
                val rawTarget = notification.category?.trim()?.lowercase().orEmpty()
                val link = notification.refId?.trim()?.takeIf { it.isNotEmpty() }
                val route = DeepLinkResolver.resolve(
                    openCircleDetailKey,
                    rawTarget,
                    { key: String -> CallbackKeys.extra(notification, key) },
                    link,
                    access.toolsEnabled,
                )
                // Fall back to the notification type and its extras when no route was resolved
                val target: Any? =
                    if (route != null) {
                        // A null route means nothing was resolved, so the fallback below runs.
                        // DefaultRoute means the route was resolved to "go nowhere", so no target is
                        // built and no navigation happens.
                        if (route != DefaultRoute) Coach(route) else null
                    } else {
                        val key = CallbackKeys.extra(notification, "circle_id")
                        // The circle_announcement subtype wins over the type, and it goes to
                        // circle detail whatever the type is.
                        if (CallbackKeys.extra(
                                notification,
                                "subtype",
                            ) == "circle_announcement"
                        ) {
                            (key ?: CallbackKeys.fallbackId(notification, null))?.let { CircleDetail(it) }
                        } else {
                            // This type is trimmed but not lowercased, so the comparisons below
                            // are case-sensitive, unlike the route lookup key.
                            val type = rawType?.trim().orEmpty()
                            when {
                                // Branches are checked in order, so a type in ignoredTypes
                                // produces no target even if it is also in one of the lists below.
                                type in CallbackKeys.ignoredTypes -> {
                                    null
                                }

                                type in NotificationTypes.EXPIRING_TYPES -> {
                                    val slotKey =
                                        if (type == "partner_same_day") {
                                            CallbackKeys.extra(notification, "play_date")
                                        } else {
                                            null
                                        }
                                    PlayDateRoute(slotKey)
                                }

                                type in NotificationTypes.ALL_TYPES -> {
                                    (
                                        CallbackKeys.extra(notification, "match_id")
                                            ?: CallbackKeys.fallbackId(notification, "match")
                                        )?.let {
                                            Match(it)
                                        }
                                }

                                type in NotificationTypes.SOCIAL_TYPES -> {
                                    (
                                        CallbackKeys.extra(notification, "post_id")
                                            ?: CallbackKeys.fallbackId(notification, "post")
                                        )?.let {
                                            Post(it)
                                        }
                                }

                                type == "follow" -> {
                                    (
                                        CallbackKeys.extra(notification, "user_id")
                                            ?: CallbackKeys.extra(notification, "from_user_id")
                                            ?: CallbackKeys.fallbackId(notification, "user")
                                        )?.let {
                                            User(it)
                                        }
                                }

                                type == "training_plan_ready" -> {
                                    TrainingPlanRoute
                                }

                                type == "report_result" -> {
                                    null
                                }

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
                val navController = captured2 as NavController
                when (target) {
                    is Match -> {
                        navController.navigate(
                            MatchDetailRoute.buildRoute(target.matchId),
                        )
                    }

                    is Post -> {
                        navController.navigate("post_detail?postId=${target.postId}")
                    }

                    is User -> {
                        navController.navigate("profile/${target.userId}")
                    }

                    TrainingPlanRoute -> {
                        navController.navigate("training_plan_center")
                    }

                    is CircleDetail -> {
                        navController.navigate("circle_detail/${target.circleId}")
                    }

                    is CircleManage -> {
                        val path =
                            "circle_manage/${Uri.encode(target.circleId)}" +
                                target.tab.takeUnless { it.isNullOrBlank() }?.let {
                                    "?tab=${Uri.encode(it)}"
                                }.orEmpty()
                        navController.navigate(path)
                    }

                    is PlayDateRoute -> {
                        navController.openPartnerDay(target.playDate)
                    }

                    ReportsTarget -> {
                        navController.navigate("my_reports")
                    }

                    is Coach -> {
                        navController.navigate(AppLinkRoutes.linkToRoute(target.link))
                    }

                    null -> {
                    }
                }
                return Unit
            }
            23 -> {
                val note = o as String
                val scope = captured as CoroutineScope
                // This returns as soon as the coroutine is launched, before the loader work runs.
                scope.launch(block = CheckinCoroutine(captured2 as PageLoader, note, null, 7))
                return Unit
            }
            24 -> {
                val state = captured as PostDetailState
                val actions = captured2 as PostDetailActions
                // Blank comment text, such as whitespace only, never submits.
                if (state.draft.isNotBlank()) {
                    actions.onSend.invoke()
                }
                return Unit
            }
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
            26 -> {
                val model = captured2 as FeedViewModel
                val observer = androidx.lifecycle.l_2(6, model)
                val ObserverController = captured as LifecycleOwner
                ObserverController.lifecycle.addObserver(observer)
                // The observer is added before the dispose result is built, which removes the same
                // observer from the same owner.
                return (o as DisposableEffectScope).onDispose { ObserverController.lifecycle.removeObserver(observer) }
            }
            27 -> {
                val postId = o as String
                val targetPost =
                    (captured as FeedTabContent).posts.find { (it as FeedUiItem).id == postId } as FeedUiItem?
                targetPost?.let {
                    (captured2 as NavActionHandler).invoke(it)
                }
                return Unit
            }
            28 -> {
                val page2 = o as FeedPage2
                (captured as Function1<Any?, *>).invoke((captured2 as List<*>).indexOf(page2))
                return Unit
            }
            else -> {
                val shareTarget = o as ShareTarget
                (captured as Function0<*>).invoke()
                (captured2 as Function1<Any?, *>).invoke(shareTarget)
                return Unit
            }
        }
    }
}
