/*
 * Runs one of several one-argument callbacks picked by an integer kind, casting the call argument
 * p and the captured state and arg to the types that branch expects. The branches fill a lazy
 * block list, write a class session update into a JSONObject, keep lifecycle observers for the
 * time a disposable effect lives, filter numeric text, handle tab navigation and navigation
 * options, draw a loading scene and dispatch check-in actions. Nothing is shared between calls
 * except the two captured values, so pairing a kind with the wrong state or arg types fails at the
 * first cast. Every branch returns Unit except kind 14, which returns a new FollowListUiState.
 */
package app.dispatch

import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.translate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController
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
import app.navigation.MainTab
import app.theme.ColorScheme
import app.ui.LoadingAnimation
import app.ui.form.NumberFieldActions
import checkin.CheckinAction
import com.cyrovia.app.data.repository.ClassSessionUpdateInput
import com.cyrovia.app.data.repository.AppHelpers
import com.cyrovia.app.feature.checkin.CheckinViewModel
import com.cyrovia.app.feature.settings.UserBlockListViewModel
import com.cyrovia.app.feature.trainingplan.TrainingPlanCenterViewModel
import com.cyrovia.app.feature.trainingplan.TrainingPlanListViewModel
import com.cyrovia.app.ui.detail.MatchDetailViewModel
import app.ui.util.navigateToTab
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * Single-argument lambda shared by many call sites; [kind] selects which body runs,
 * [state] and [arg] are the captured values.
 */
class SwitchLambda(val kind: Int, val state: Any?, val arg: Any?) :
    kotlin.jvm.internal.Lambda<Any?>(1), (Any?) -> Any? {
    /**
     * Kinds with no branch fall to else and return Unit without reading p, state or arg.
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
                // The order matters because the loading and error placeholders appear only while
                // the list is empty, so a reload over users already shown keeps them on screen;
                // for example, isLoading true with two users falls through to the users item.
                if (uiState.value.isLoading && uiState.value.users.isEmpty()) {
                    settings.item("loading") { UserBlockListComposables.LoadingItem() }
                } else if (uiState.value.errorMessage != null && uiState.value.users.isEmpty()) {
                    // Retrying calls loadBlockedUsers on the captured view model through a bound
                    // reference.
                    settings.item("error") { UserBlockListComposables.ErrorItem(model::loadBlockedUsers) }
                } else if (uiState.value.users.isEmpty()) {
                    settings.item("empty") { UserBlockListComposables.EmptyItem() }
                } else {
                    // A new BlockListComposable is built on each invocation, holding the same
                    // state and model the branch received.
                    val u = BlockListComposable(uiState, model)
                    settings.item("users") { with(u) { BlockedUsersItem() } }
                }
                Unit
            }
            4 -> {
                val json = p as JSONObject
                val input = state as ClassSessionUpdateInput
                // putOpt adds nothing when the value is null, so absent optional fields are left
                // out of the JSON rather than sent as null.
                json.putOpt("start_time", input.startTime)
                json.putOpt("end_time", input.endTime)
                json.putOpt("venue_name", input.venueName)
                json.putOpt("district", input.district)
                json.putOpt("location_region", input.locationRegion)
                json.putOpt("latitude", input.latitude)
                json.putOpt("longitude", input.longitude)
                json.putOpt("note", null)
                // match_id goes through put, so it is written on every call, and a non-String arg
                // fails the cast.
                json.put("match_id", arg as String)
                Unit
            }
            // Kind 5 (a chat-list realtime event to ChatListRealtimeUpdate, sent when the user is a
            // member) is the subscription body of ChatRepository.observeChatListUpdates, which holds it.
            6 -> {
                (state as LocationManager).removeUpdates(arg as LocationListener)
                Unit
            }
            8 -> {
                val model = arg as TrainingPlanCenterViewModel
                val owner = state as LifecycleOwner
                // Each return to the screen reloads the latest plan.
                val observer = LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_RESUME) model.loadLatestTrainingPlan()
                }
                // An observer added to a lifecycle that is already resumed is brought up to date
                // at once and gets ON_RESUME, so this also loads right away. onDispose below
                // removes it when the effect leaves composition or restarts.
                owner.lifecycle.addObserver(observer)
                (p as DisposableEffectScope).onDispose { owner.lifecycle.removeObserver(observer) }
            }
            9 -> {
                val model = arg as TrainingPlanListViewModel
                val owner = state as LifecycleOwner
                val observer = LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_RESUME) model.refresh()
                }
                // Same pattern as kind 8, except that every resume calls refresh on the list view
                // model.
                owner.lifecycle.addObserver(observer)
                (p as DisposableEffectScope).onDispose { owner.lifecycle.removeObserver(observer) }
            }
            11 -> {
                // The flag lives only as long as this effect run, so a restarted effect treats its
                // next resume as the first again.
                val resumedBefore = Ref.BooleanRef()
                val model = arg as MatchDetailViewModel
                val owner = state as LifecycleOwner
                // The first resume is the screen's opening, which loads anyway; later ones refresh.
                val observer = LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_RESUME) {
                        // When the observer is added to a screen that is already resumed, it gets
                        // a catch-up ON_RESUME, which only sets the flag; refreshIfLoaded runs
                        // from the second resume on.
                        if (resumedBefore.element) model.refreshIfLoaded() else resumedBefore.element = true
                    }
                }
                owner.lifecycle.addObserver(observer)
                (p as DisposableEffectScope).onDispose { owner.lifecycle.removeObserver(observer) }
            }
            12 -> {
                val s = p as String
                @Suppress("UNCHECKED_CAST")
                val textState = arg as MutableState<String>
                val sb = StringBuilder()
                // Only digits and dots are kept, so "1,2a.5" becomes "12.5"; repeated dots
                // survive, as in "1.2.3".
                s.forEach {
                    if (Character.isDigit(it) || it == '.') sb.append(it)
                }
                // The state is written before onValueChanged runs, so the callback reads the
                // filtered text.
                textState.value = sb.toString()
                (state as NumberFieldActions).onValueChanged.invoke()
                Unit
            }
            13 -> {
                val item = p as routes.NavDestination
                // Tabs are matched by route string; an item whose route matches no MainTab is
                // ignored.
                val destination = MainTab.entries.firstOrNull { it.destination.route == item.route }
                if (destination != null) {
                    // An identity check against the current tab (null when none is selected)
                    // decides between a reselect signal and navigation.
                    if (destination === (state as MainTab?)) {
                        TabReselection.notifyReselected(destination)
                    } else {
                        (arg as NavController).navigateToTab(destination)
                    }
                }
                Unit
            }
            14 -> {
                val current = p as FollowListUiState
                val items = (state as FollowListUiState).items
                // Items come from the captured state while every other field comes from the
                // current state, and the error text is built from the exception.
                current.copy(
                    items = items,
                    error = ErrorMessages.resolveMessage(12, "follow_list_load", null, arg as Exception),
                )
            }
            16 -> {
                val builder = p as NavOptionsBuilder
                val navController = arg as NavHostController
                // Zero means no animation resource, so switching tabs has no enter or exit
                // animation.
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
                    // saveState keeps the state of the popped entries so they can be restored
                    // later.
                    builder.popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                }
                Unit
            }
            20 -> {
                val e = p as DrawScope
                val progress = (state as MutableFloatState).floatValue
                val colors = arg as ColorScheme
                // Court colours fill the top half and blend into the background colour at the
                // bottom edge.
                e.drawRect(
                    Brush.verticalGradient(
                        0.0F to colors.courtStart,
                        0.5F to colors.courtEnd,
                        1.0F to colors.bg,
                    ),
                )

                // A 400 by 800 canvas gives a ball size of 312 by 688, a centre of (200, 336) and,
                // after the extra shift below, a drawing origin of (200, 329).
                val ballSize = AppHelpers.packFloats(e.size.width * 0.78F, e.size.height * 0.86F)
                val centerX = e.size.width / 2.0F
                val centerY = e.size.height * 0.42F

                // Both translations are undone after drawing, even if drawing throws, so the glow
                // below uses the unshifted origin.
                e.translate(centerX, centerY) {
                    translate(0.0F, -7.0F) {
                        LoadingAnimation.drawBars(this, progress, ballSize, colors)
                        LoadingAnimation.drawTrail(this, progress, ballSize, colors)
                        // The baseline appears only once progress passes 1.4 and gets progress
                        // measured from that point, so 1.9 is passed as 0.5.
                        if (progress > 1.4F) {
                            LoadingAnimation.drawBaseline(this, progress - 1.4F, ballSize, colors)
                        }
                    }
                }
                // The glow is drawn last, on top of the bars. On a 400-wide canvas it is centred
                // at 20 percent of the height with a radius of 280, fading from 55 percent opacity
                // to fully transparent.
                e.drawRect(
                    Brush.radialGradient(
                        listOf(colors.bg.copy(alpha = 0.55F), colors.bg.copy(alpha = 0.0F)),
                        Offset(e.size.width / 2.0F, e.size.height * 0.2F),
                        e.size.width * 0.7F,
                    ),
                )
                Unit
            }
            25 -> {
                val action = p as CheckinAction
                val model = state as CheckinViewModel
                // Dispatch is by ordinal, so reordering CheckinAction's constants changes which
                // action runs, and ordinals above 2 do nothing.
                when (action.ordinal) {
                    0 -> model.checkin()
                    1 -> {
                        @Suppress("UNCHECKED_CAST")
                        val shown = arg as MutableState<Boolean>
                        // Ordinal 1 only sets the captured flag to true; nothing in this branch
                        // sets it back to false.
                        shown.value = true
                    }
                    2 -> model.requestLocation()
                }
                Unit
            }
            else -> Unit
        }
    }
}
