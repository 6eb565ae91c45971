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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.lifecycle.LifecycleOwner
import androidx.compose.animation.core.Animatable
import android.database.ContentObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.coach.CoachAccessState
import app.coach.CoachStudentBrief
import app.coach.ui2.CoachSectionRenderer
import app.coach.ui2.AttendanceRow
import app.coach.ui2.AttendanceSheetActions
import app.coach.ui2.AttendanceSheetState
import app.coach.ui2.SeriesTabState
import app.coach.list.CoachListActions
import app.coach.ui.StudentSessionsActions
import app.circles.ui.CircleListActions
import app.circles.ui.ComposeSlotRenderer
import app.cyrovia.ui.ItemKeyLambda
import app.circles.ui.ListItemKeyMapper
import app.ui.components.AttendanceStatus
import app.ui.components.ComposeHelpers
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.LoadingSpinner
import app.ui.components.TmListItem
import app.ui.common2.UiUtils
import circleui.CirclesUiState
import classui.MyLessonLedgerUiState
import app.coach.ui2.CoachWorkbenchNav
import app.coach.ui2.CoachWorkbenchUiState
import app.coach.ui2.CourseContentLambda
import app.effects.Disposer
import app.feature.credit.CreditScoreActions
import app.feature.credit.CreditScoreUiState
import app.feature.credit.Section
import app.feed2.FeedPage2
import app.feed2.FeedTabContent
import app.feed2.PostDetailActions
import app.feed2.PostDetailState
import app.motion.Cfg
import app.navigation.NavActionHandler
import notifications.NotificationItem
import notifications.NotificationTypes
import app.ui.components.PageLoader
import app.navigation3.MatchDetailRoute
import app.routing.openPartnerDay
import app.state.State
import app.ui.screens.Actions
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
     * This constructor always selects case 16: the first function receives the student as a
     * one-element list and the second receives the student's id.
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
                val list = captured as CirclesUiState.Loaded
                val data = captured2 as CircleListActions
                val items = list.coachCircles
                scope.items(
                    count = items.size,
                    key = ItemKeyLambda(items, 25) as (Int) -> Any,
                    contentType = ItemKeyLambda(items, 26),
                ) { index -> ComposeSlotRenderer(0, items, data).invoke(this, index, currentComposer, 0) }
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
                val anim = captured2 as Animatable<*, *>
                // This maps anim 0 to scale 1 and anim 1 to cfg.scale. With cfg.scale 1.2 and anim
                // 0.5 the value is 1 + 0.2 × 0.5 = 1.1.
                val value = 1f + (cfg.scale - 1f) * (anim.value as Number).toFloat()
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
                val enabledState = captured2 as MutableState<Boolean>
                // Each change re-reads the setting: a scale of 0 means the user turned animations
                // off, which the state reports as reduced motion.
                val observer = object : ContentObserver(handler) {
                    override fun onChange(selfChange: Boolean) {
                        enabledState.value =
                            Settings.Global.getFloat(context.contentResolver, "animator_duration_scale", 1f) == 0f
                    }
                }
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
                val state = captured as MutableState<MyLessonLedgerUiState>
                // The empty-state item is added in addition to the rows list and footer, not
                // instead of them, so an empty ledger shows the empty item followed by the footer.
                if (state.value.entries.isEmpty()) {
                    scope.item { UiUtils.TextLabel("还没有流水", null, false, currentComposer, 6, 6) }
                }
                val rows = state.value.entries
                scope.items(
                    count = rows.size,
                    key = ListItemKeyMapper(rows, 9) as (Int) -> Any,
                    contentType = ListItemKeyMapper(rows, 10),
                ) { index ->
                    val entry = rows[index]
                    // The next page is asked for once the list is scrolled near its end.
                    if (index >= state.value.entries.size - 3) {
                        LaunchedEffect(state.value.cursor, index) { viewModel.more() }
                    }
                    TmListItem(
                        title = entry.note?.takeIf { it.isNotBlank() } ?: entry.kind.orEmpty(),
                        onClick = null,
                        subtitle = entry.createdAt,
                        value = if (entry.delta > 0) "+${entry.delta}" else entry.delta.toString(),
                    )
                }
                scope.item {
                    // The error shows above the footer, so a failed page load leaves loaded items
                    // visible.
                    val error = state.value.error
                    if (error != null) {
                        UiUtils.TextLabel(error, null, true, currentComposer, 384, 2)
                    }
                    // The footer calls more() to fetch the next page while a cursor is left.
                    if (state.value.paging) {
                        LoadingSpinner()
                    } else if (state.value.cursor != null) {
                        ComposeHelpers.TmButton("加载更多", viewModel::more, variant = ButtonVariant.Text, size = ButtonSize.S)
                    }
                }
                return Unit
            }
            12 -> {
                val load = o as AttendanceStatus
                val context = captured as AttendanceSheetActions
                val row = captured2 as AttendanceRow
                context.onMark.invoke(row.studentId, load)
                return Unit
            }
            13 -> {
                val scope = o as LazyListScope
                val listNav = captured as SeriesTabState
                val items = listNav.items
                val resolver = captured2 as CoachListActions
                scope.items(
                    count = items.size,
                    key = ListItemKeyMapper(items, 13) as (Int) -> Any,
                    contentType = ListItemKeyMapper(items, 14),
                ) { index -> ComposeSlotRenderer(6, items, resolver).invoke(this, index, currentComposer, 0) }
                return Unit
            }
            14 -> {
                val state = o as AttendanceSheetState
                val studentId = captured as String
                val status = captured2 as AttendanceStatus
                // Replace the status only on the row that belongs to this student
                val rows = state.rows.map { row ->
                    if (row.studentId == studentId) row.copy(status = status) else row
                }
                // If no row has this id, the rows are mapped unchanged and the copy equals the
                // input.
                return state.copy(rows = rows)
            }
            15 -> {
                val note = o as String
                (captured2 as MutableState<Boolean>).value = false
                (captured as (String) -> Unit).invoke(note)
                return Unit
            }
            16 -> {
                val student = o as CoachStudentBrief
                // The picked student becomes the one-element candidate list before its id is added.
                (captured as Function1<Any?, *>).invoke(listOf(student))
                (captured2 as Function1<Any?, *>).invoke(student.studentId)
                return Unit
            }
            17 -> {
                val scope = o as LazyListScope
                val state = captured as CoachWorkbenchUiState
                // The section keys are fixed strings, so they must not collide with keys produced
                // for student rows.
                scope.item(key = "week_header") { CoachSectionRenderer(1, state)() }
                val items = state.week
                val actions = captured2 as CoachWorkbenchNav
                val rowActions = StudentSessionsActions(actions.onOpenSession)
                scope.items(
                    count = items.size,
                    key = ListItemKeyMapper(items, 19) as (Int) -> Any,
                    contentType = ListItemKeyMapper(items, 20),
                ) { index -> ComposeSlotRenderer(8, items, rowActions).invoke(this, index, currentComposer, 0) }
                scope.item(key = "entries") { CourseContentLambda(actions, 1)(this) }
                scope.item(key = "overview") { CoachSectionRenderer(3, state)() }
                return Unit
            }
            // Kinds 18 and 19 were Compose foundation's text-field selection handlers (the handle
            // drag and the context menu items); their targets' members are private to the library.
            20 -> {
                val scope = o as LazyListScope
                val state = captured as CreditScoreUiState
                val actions = captured2 as CreditScoreActions
                scope.item(key = "score") { Section(state, 0)() }
                scope.item(key = "stats") { Section(state, 1)() }
                scope.item(key = "recovery") { Section(state, 2)() }
                scope.item(key = "records") { Records(21, state, actions)() }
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
                scope.launch { (captured2 as PageLoader).load(note) }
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
                // Coming back to the screen lets the feed decide whether to reload or merge counts.
                val observer = LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_RESUME) model.onScreenResumed()
                }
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
