package app.dispatch

import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import app.error.ErrorMessages
import app.feedback.BlockListComposable
import app.feedback.UserBlockListComposables
import app.feedback.UserBlockListUiState
import app.follow.FollowListUiState
import app.navigation.TabReselection
import app.navigation.TopLevelDestination
import app.navigation.menu.NavItem
import app.ui.ball.BallDefaults
import app.ui.ball.BallPainter
import app.ui.form.FormDefaults
import app.ui.form.NumberFieldActions
import checkin.CheckinAction
import com.cyrovia.app.data.repository.ChangeType
import com.cyrovia.app.data.repository.ClassSessionUpdateInput
import com.cyrovia.app.data.repository.MathUtils
import com.cyrovia.app.feature.checkin.CheckinViewModel
import com.cyrovia.app.feature.settings.UserBlockListViewModel
import com.cyrovia.app.feature.trainingplan.TrainingPlanCenterViewModel
import com.cyrovia.app.feature.trainingplan.TrainingPlanListViewModel
import com.cyrovia.app.ui.detail.MatchDetailViewModel
import io.appwrite.models.RealtimeResponseEvent
import org.json.JSONObject

/**
 * Single-argument lambda shared by many call sites; [kind] selects which body runs,
 * [state] and [arg] are the captured values.
 */
class SwitchLambda(val kind: Int, val state: Any?, val arg: Any?) :
    kotlin.jvm.internal.Lambda<Any?>(1), (Any?) -> Any? {
    /**
     * Each branch casts state, arg and p to the types its kind expects. A kind paired with other
     * types throws ClassCastException, so the constructor arguments must match the branch.
     */
    override fun invoke(p: Any?): Any? {
        return when (kind) {
            // Kinds 0-2, 7, 10, 15, 17-19, 21-24, 26-29 were Compose UI, foundation, navigation and
            // coroutines lambdas (insets, pointer interop, lazy placement, popups, key handling, component
            // callbacks) that R8 merged into this class; their targets are private to those libraries.
            3 -> {
                val settings = p as LazyListScope
                val model = arg as UserBlockListViewModel
                @Suppress("UNCHECKED_CAST")
                val uiState = state as State<UserBlockListUiState>
                // The order of checks matters. Loading and error items appear only while users is
                // empty, so an existing list stays visible during a reload or after a failed one.
                if (uiState.value.isLoading && uiState.value.users.isEmpty()) {
                    settings.item("loading") { UserBlockListComposables.LoadingItem() }
                } else if (uiState.value.errorMessage != null && uiState.value.users.isEmpty()) {
                    settings.item("error") { UserBlockListComposables.ErrorItem(model::loadBlockedUsers) }
                } else if (uiState.value.users.isEmpty()) {
                    settings.item("empty") { UserBlockListComposables.EmptyItem() }
                } else {
                    val u = BlockListComposable(uiState, model)
                    settings.item("users") { with(u) { BlockedUsersItem() } }
                }
                Unit
            }
            4 -> {
                val json = p as JSONObject
                val input = state as ClassSessionUpdateInput
                // putOpt skips null values, so absent fields are left out of the JSON rather than
                // sent as null.
                json.putOpt("start_time", input.startTime)
                json.putOpt("end_time", input.endTime)
                json.putOpt("venue_name", input.venueName)
                json.putOpt("district", input.district)
                json.putOpt("location_region", input.locationRegion)
                json.putOpt("latitude", input.latitude)
                json.putOpt("longitude", input.longitude)
                json.putOpt("note", null)
                // put is used here, so match_id is always written.
                json.put("match_id", arg as String)
                Unit
            }
            5 -> {
                val event = p as RealtimeResponseEvent
                val flow = state as ih.t_2
                val s = arg as String
                // The create check comes first, so an event list carrying both kinds counts as
                // CREATED. A list carrying neither kind is dropped.
                val isCreate = event.events.any { eh.t_2.b0(it, ".create", false) }
                val isUpdate = event.events.any { eh.t_2.b0(it, ".update", false) }
                val changeType = if (isCreate) {
                    ChangeType.CREATED
                } else if (isUpdate) {
                    ChangeType.UPDATED
                } else {
                    null
                }
                if (changeType != null) {
                    val payload = event.payload.let { com.google.android.gms.internal.cast.n_2.v(it) }
                    if (payload != null) {
                        val collectionId = (payload["\$collectionId"] as? String)?.let {
                            eh.l_2.a1(it).toString()
                        }
                        // A payload with chat_id and sender_id is parsed as a message even without
                        // a "messages" collection id.
                        val looksLikeMessage =
                            payload["chat_id"] != null && payload["sender_id"] != null
                        val result = if (collectionId == "messages" || looksLikeMessage) {
                            runCatching { com.google.android.gms.internal.cast.n_2.x(payload, changeType) }
                        } else {
                            runCatching { com.google.android.gms.internal.cast.n_2.y(payload, changeType) }
                        }
                        // Parse failures are swallowed by runCatching. A result is emitted only
                        // when s is among its memberIds.
                        result.getOrNull()?.takeIf { s in it.memberIds }?.let { (flow as ih.j).e.g(it) }
                    }
                }
                Unit
            }
            6 -> {
                (state as LocationManager).removeUpdates(arg as LocationListener)
                Unit
            }
            8 -> {
                val model = arg as TrainingPlanCenterViewModel
                val observer = androidx.lifecycle.l_2(2, model)
                val owner = state as androidx.lifecycle.x_2
                owner.lifecycle.addObserver(observer)
                DisposeCallback(2, owner, observer)
            }
            9 -> {
                val model = arg as TrainingPlanListViewModel
                val observer = androidx.lifecycle.l_2(3, model)
                val owner = state as androidx.lifecycle.x_2
                owner.lifecycle.addObserver(observer)
                DisposeCallback(3, owner, observer)
            }
            11 -> {
                val ref = kotlin.jvm.internal.a0_2()
                val model = arg as MatchDetailViewModel
                val observer = c.g_2(2, ref, model)
                val owner = state as androidx.lifecycle.x_2
                owner.lifecycle.addObserver(observer)
                DisposeCallback(4, owner, observer)
            }
            12 -> {
                val s = p as String
                val textState = arg as x0.u0_2
                val sb = StringBuilder()
                // Only digits and dots are kept, so "1,234.5a" becomes "1234.5". Several dots all
                // survive, and Character.isDigit also accepts non-ASCII digits.
                s.forEach {
                    if (Character.isDigit(it) || it == '.') sb.append(it)
                }
                FormDefaults.fieldSpacing
                textState.setValue(sb.toString())
                (state as NumberFieldActions).onValueChanged.invoke()
                Unit
            }
            13 -> {
                val item = p as NavItem
                val destination = TopLevelDestination.fromRoute(item.route)
                if (destination != null) {
                    // Tapping the current tab sends a reselection instead of navigating. A route
                    // with no destination is ignored.
                    if (destination === (state as TopLevelDestination?)) {
                        TabReselection.notifyReselected(destination)
                    } else {
                        dh.m_2.c0(arg as g8.a0_2, destination)
                    }
                }
                Unit
            }
            14 -> {
                val current = p as FollowListUiState
                val items = (state as FollowListUiState).items
                // The items in state are kept, so earlier results stay on screen next to the
                // error.
                current.copy(
                    items = items,
                    error = ErrorMessages.resolveMessage(12, "follow_list_load", null, arg as Exception),
                )
            }
            16 -> {
                val builder = p as NavOptionsBuilder
                val navController = arg as NavHostController
                builder.anim {
                    enter = 0
                    exit = 0
                }
                val destination = state as NavDestination
                // popUpTo the start destination is set only when no entry of the destination's
                // hierarchy is the current destination. A match leaves the builder as it was.
                if (destination is NavGraph &&
                    destination.hierarchy.none { it == navController.currentBackStackEntry?.destination }
                ) {
                    builder.popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                }
                Unit
            }
            20 -> {
                val e = p as s1.e_2
                val progress = (state as x0.x0_2).f()
                val colors = arg as ld.a_2
                BallDefaults.size
                val goldPalette =
                    listOf(
                        ig.j(0.0F, q1.w_2(colors.y)),
                        ig.j(0.5F, q1.w_2(colors.z)),
                        ig.j(1.0F, q1.w_2(colors.i)),
                    ).toTypedArray()
                s1.e_2.q0(e, ac.e_2.r(goldPalette), 0L, 0L, 0.0F, null, 126)

                // The ball takes 78% of the width and 86% of the height. Its centre is mid-width
                // and 42% down, so a 200×100 canvas gives a 156×86 ball centred at (100, 42).
                val ballSize =
                    MathUtils.packFloats(
                        p1.f_2.d(e.c()) * 0.78F,
                        p1.f_2.b(e.c()) * 0.86F,
                    )
                val centerX = p1.f_2.d(e.c()) / 2.0F
                val centerY = p1.f_2.b(e.c()) * 0.42F

                (e.c0().b as r8.b_2).J(centerX, centerY)
                // The finally blocks restore the saved state and size, then undo the J(centerX,
                // centerY) call, even if drawing throws. The glow below therefore uses the
                // unshifted origin.
                try {
                    val drawContext = e.c0()
                    val previousSize = drawContext.j()
                    drawContext.g().e()
                    try {
                        (drawContext.b as r8.b_2).H(0L, -7.0F)
                        BallPainter.drawBall(e, progress, ballSize, colors)
                        BallPainter.drawShine(e, progress, ballSize, colors)
                        // The overshoot is drawn only past 1.4, with progress rebased, so 1.6
                        // draws it at 0.2.
                        if (progress > 1.4F) {
                            BallPainter.drawOvershoot(e, progress - 1.4F, ballSize, colors)
                        }
                    } finally {
                        drawContext.g().n()
                        drawContext.x(previousSize)
                    }
                } finally {
                    (e.c0().b as r8.b_2).J(-centerX, -centerY)
                }
                // The glow sits mid-width, 20% down, with a radius of 70% of the width.
                val glowCenter = com.google.android.gms.internal.cast.n_2.i(
                    p1.f_2.d(e.c()) / 2.0F,
                    p1.f_2.b(e.c()) * 0.2F,
                )
                val glowPalette = listOf(
                    q1.w_2(q1.w_2.b(colors.i, 0.55F)),
                    q1.w_2(q1.w_2.b(colors.i, 0.0F)),
                ).toTypedArray()
                s1.e_2.q0(
                    e,
                    ac.e_2.n(
                        jg.o_2.N(glowPalette),
                        glowCenter,
                        p1.f_2.d(e.c()) * 0.7F,
                        8,
                    ),
                    0L,
                    0L,
                    0F,
                    null,
                    126,
                )
                Unit
            }
            25 -> {
                val action = p as CheckinAction
                val model = state as CheckinViewModel
                // This dispatches on declaration order, so reordering CheckinAction changes which
                // branch runs. Ordinals above 2 do nothing.
                when (action.ordinal) {
                    0 -> model.checkin()
                    1 -> (arg as x0.u0_2).setValue(true)
                    2 -> model.requestLocation()
                }
                Unit
            }
            else -> Unit
        }
    }
}
