/*
 * Bundles many small UI callbacks into one Function0 whose behaviour is picked by an integer kind
 * fixed at construction. Each call casts target and arg to the types that kind expects and
 * forwards them to view-model methods, state holders or callbacks, so a mismatched kind, target or
 * arg only fails at call time, with a cast error. Most branches return Unit; kinds 2 and 3 return
 * true, and kind 10 returns whatever j2.t_2.b yields. Nothing is kept between calls apart from
 * what the referenced objects hold.
 */
package app.ui

import android.content.Context
import android.view.KeyEvent
import androidx.compose.runtime.MutableState
import app.action.SuspendActionLambda
import app.checkin.CheckinCallbacks
import app.checkin.CheckinListItem
import app.checkin.VenueMapWindowModifier
import app.match.ui.MatchDetailComponents
import app.navigation3.NavActionLambda
import app.navigation.NoArgCallbackLambda
import app.navigation3.RouteNoArgLambda
import app.ui.components.PageLoader
import app.feedback.SettingsStateUpdater
import com.cyrovia.app.data.appwrite.UserDocument
import com.cyrovia.app.data.remote.tcb.model.MatchItem
import com.cyrovia.app.data.repository.CircleBlacklistItem
import com.cyrovia.app.data.repository.CircleMemberEntry
import com.cyrovia.app.feature.auth.LoginViewModel
import com.cyrovia.app.feature.checkin.CheckinViewModel
import app.circles.ui.CircleCreateUi
import app.circles.ui.CircleMemberSettingItem
import com.cyrovia.app.feature.circles.CircleMemberSettingItemHolder
import app.circles.ui.CircleSettingsActions
import com.cyrovia.app.feature.circles.CircleSettingsViewModel
import com.cyrovia.app.feature.circles.TextSubmitLambda
import com.cyrovia.app.feature.classes.ClassSessionViewModel
import app.coach.CoachBrief
import app.coach.MyClassItem
import com.cyrovia.app.feature.classes.MyClassesViewModel
import app.coach.MyLessonAccount
import com.cyrovia.app.model.Circle
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * The secondary constructors fix kind at 8 and 17, and other kinds come from the caller. Any kind
 * outside 0 to 28 falls into the else branch, which calls leave on a MyClassesViewModel.
 */
class ActionLambda(
    private val kind: Int,
    private val target: Any?,
    private val arg: Any?
) : Function0<Any?> {

    // Dismisses the check-in success state, then runs the given action.
    constructor(model: CheckinViewModel, action: () -> Unit) : this(8, model, action)

    // Passes the user's id to the callback.
    constructor(callback: (String) -> Unit, user: UserDocument) : this(17, callback, user)

    /**
     * Exactly one branch runs per call, and nothing is cached, so invoking the same instance twice
     * repeats the action; for example, kind 8 dismisses the success state and runs its callback
     * again.
     */
    override operator fun invoke(): Any? {
        when (kind) {
            // consumeDeletionCancelled runs before the dialog state is set to true, and both
            // happen on every invocation.
            0 -> {
                val vm = target as LoginViewModel
                vm.consumeDeletionCancelled()
                val showDeletionCancelledDialog = arg as MutableState<Boolean>
                showDeletionCancelledDialog.value = true
                return Unit
            }
            1 -> {
                val newModifiers = target as x2.v_2
                val safeModifiers = arg as MutableState<x2.v_2>
                val currentModifiers = safeModifiers.value
                // Writes the new value only when r2.g0_2.a returns false for the two b fields or
                // the c fields differ; otherwise the state, and anything reading it, is left
                // untouched.
                if (!r2.g0_2.a(newModifiers.b, currentModifiers.b) || newModifiers.c != currentModifiers.c) {
                    safeModifiers.value = newModifiers
                }
                return Unit
            }
            2 -> {
                val observer = target as i0.k0_2
                val key = arg as x2.l_2
                val event = x2.k_2(key.e)
                observer.u.invoke(event)
                // Returns true after handing the wrapped event to observer.u, whatever that
                // callback does with it.
                return true
            }
            3 -> {
                val observer = target as i0.k0_2
                val key = arg as o1.n_2
                // When observer.b() is false the key's own b() runs; otherwise receiver.b() runs
                // only if observer.c is non-null. True is returned in every case.
                if (!observer.b()) {
                    key.b()
                } else {
                    val receiver = observer.c as j2.l1_2?
                    if (receiver != null) {
                        receiver.b()
                    }
                }
                return true
            }
            4 -> {
                val chain = (target as i2.e0_2).y
                val cache = arg as Ref.ObjectRef<p2.j>
                // Bit 8 gates the whole walk: if chain.f's e flags lack it, no node is visited and
                // the cache keeps its element.
                if (((chain.f as j1.o_2).e and 8) != 0) {
                    // Walks the semantics nodes from the tail towards the head, applying each to the shared configuration.
                    var currentChild: j1.o_2? = chain.e as i2.p1_2
                    while (currentChild != null) {
                        // Only entries whose d flags carry bit 8 are examined; the others are
                        // passed over by following f.
                        if ((currentChild.d and 8) != 0) {
                            var current: j1.o_2? = currentChild
                            var stack: z0.e_2<j1.o_2>? = null
                            while (current != null) {
                                // When G() is true, a node replaces the shared p2.j with a fresh
                                // one marked d. When s0() is true, it marks c on the current one.
                                // Then q applies the result, so later nodes see any replacement.
                                if (current is i2.o1_2) {
                                    if (current.G()) {
                                        val state = p2.j()
                                        cache.element = state
                                        state.d = true
                                    }
                                    if (current.s0()) {
                                        cache.element.c = true
                                    }
                                    current.q(cache.element)
                                } else if ((current.d and 8) != 0 && current is i2.n_2) {
                                    // Counts descendants that carry bit 8. The first becomes
                                    // current directly; once a second appears, the pending current
                                    // and every further match go onto a stack created with room
                                    // for 16. With three matches, for example, current is pushed
                                    // and cleared at the second, the second and third are pushed,
                                    // and count ends at 3.
                                    var descendant = current.p
                                    var count = 0
                                    while (descendant != null) {
                                        if ((descendant.d and 8) != 0) {
                                            count++
                                            if (count == 1) {
                                                current = descendant
                                            } else {
                                                if (stack == null) {
                                                    stack = z0.e_2(arrayOfNulls<j1.o_2>(16))
                                                }
                                                if (current != null) {
                                                    stack.b(current)
                                                    current = null
                                                }
                                                stack.b(descendant)
                                            }
                                        }
                                        descendant = descendant.g
                                    }
                                    // With exactly one match, continue skips the stack step, so
                                    // that descendant is processed next without going through
                                    // i2.f_2.f.
                                    if (count == 1) continue
                                }
                                // Every other path, including a node already applied or one with
                                // no matches, takes its next node from i2.f_2.f applied to the
                                // stack, which is still null when nothing was pushed.
                                current = i2.f_2.f(stack)
                            }
                        }
                        currentChild = currentChild.f
                    }
                }
                return Unit
            }
            5 -> {
                val original = target as i2.m0_2
                val currentOwner = original.a()
                // Uses the placement scope from the current owner's q when present; otherwise it
                // casts i2.h0_2.a(original.a) to j2.t_2 and takes its getPlacementScope().
                val ref = currentOwner.q?.j_2 ?: (i2.h0_2.a(original.a) as j2.t_2).getPlacementScope()
                val owner = arg as i2.k0_2
                val layoutNode = owner.B
                val allSpan = owner.C
                // A non-null C selects l0 with C as the last argument; otherwise n0 gets B,
                // whether null or not. Each branch first calls g2.x0_2.a with the scope and the
                // helper from original.a(), then passes d3.h_2.d(D, helper.f) as the position.
                if (allSpan != null) {
                    val helper = original.a()
                    val offset = owner.D
                    val width = owner.E
                    g2.x0_2.a(ref, helper)
                    helper.l0(d3.h_2.d(offset, helper.f), width, allSpan)
                } else if (layoutNode == null) {
                    val helper = original.a()
                    val offset = owner.D
                    val width = owner.E
                    g2.x0_2.a(ref, helper)
                    helper.n0(d3.h_2.d(offset, helper.f), width, null)
                } else {
                    val helper = original.a()
                    val offset = owner.D
                    val width = owner.E
                    g2.x0_2.a(ref, helper)
                    helper.n0(d3.h_2.d(offset, helper.f), width, layoutNode)
                }
                return Unit
            }
            6 -> {
                val node = target as i2.l1_2
                val helper = node.b
                val targetNode = helper.d()
                // Nothing happens when helper.d() returns null; otherwise the result is invoked
                // with the event wrapped in i2.n0.
                if (targetNode != null) {
                    val focusedEvent = arg as i2.o0
                    targetNode.invoke(i2.n0(focusedEvent))
                }
                return Unit
            }
            7 -> {
                val receiver = target as CheckinCallbacks
                receiver.onItemClick.invoke((arg as CheckinListItem).id)
                return Unit
            }
            8 -> {
                val vm = target as CheckinViewModel
                vm.dismissSuccess()
                val callback = arg as () -> Unit
                callback.invoke()
                return Unit
            }
            9 -> {
                val targetContext = target as Context
                // Latitude, longitude and venueName are read from the state's value at call time,
                // so later updates to the state are picked up.
                val argSlots = arg as MutableState<VenueMapWindowModifier>
                MatchDetailComponents.openNavigation(
                    targetContext,
                    argSlots.value.latitude,
                    argSlots.value.longitude,
                    argSlots.value.venueName
                )
                return Unit
            }
            10 -> {
                val focusable = target as j2.t_2
                // Unlike most kinds, this returns the result of j2.t_2.b for the key event instead
                // of Unit.
                return j2.t_2.b(focusable, arg as KeyEvent)
            }
            11 -> {
                val focusable = target as j2.t_2
                val group = focusable.`getAndroidViewsHandler$ui_release`()
                val holder = arg as g3.n_2
                group.removeViewInLayout(holder)
                val map = focusable.`getAndroidViewsHandler$ui_release`().getLayoutNodeToHolder()
                // Removing the holder from the holder-to-node map yields the node used as the key
                // in the node-to-holder map, so this removal has to come first. Setting
                // importantForAccessibility to 0 is View.IMPORTANT_FOR_ACCESSIBILITY_AUTO.
                val node = focusable.`getAndroidViewsHandler$ui_release`().getHolderToLayoutNode().remove(holder)
                map.remove(node)
                holder.setImportantForAccessibility(0)
                return Unit
            }
            12 -> {
                val animator = arg as j2.d0_2
                val observation = target as j2.n2_2
                val visuals = observation.f
                val scale = observation.g
                val leadingWidth = observation.d
                val topHeight = observation.e
                // Each delta is the supplier's current reading from .a minus the reading stored
                // last time in d or e; a null supplier or a missing stored reading gives 0. For
                // example, a stored d of 10 and a new reading of 14 give a widthStart of 4, which
                // enables the update below.
                val widthStart = if (visuals != null && leadingWidth != null)
                    ((visuals.a as Function0<*>).invoke() as Number).toFloat() - leadingWidth else 0.0f
                val heightStart = if (scale != null && topHeight != null)
                    ((scale.a as Function0<*>).invoke() as Number).toFloat() - topHeight else 0.0f
                // When neither stored reading exists, both deltas are 0 and this block is skipped.
                if (widthStart != 0.0f || heightStart != 0.0f) {
                    val measurementOffset = animator.F(observation.b)
                    val vnode = animator.u().f(animator.n) as j2.p2_2?
                    if (vnode != null) {
                        // Setting the screen bounds is attempted only when animator.o is set. An
                        // IllegalStateException from it is swallowed, so the invalidate and size
                        // update still run.
                        try {
                            val action = animator.o
                            if (action != null) {
                                val r = animator.l(vnode)
                                action.a.setBoundsInScreen(r)
                            }
                        } catch (ignored: IllegalStateException) {
                            // Updating the bounds is best-effort.
                        }
                    }
                    animator.d.invalidate()
                    val node = animator.u().f(measurementOffset) as j2.p2_2?
                    if (node != null) {
                        val acc = node.a
                        if (acc != null) {
                            val size = acc.c
                            // q and r_4 receive the suppliers for this offset only when the node
                            // carries a non-null size, which is then passed to A.
                            if (size != null) {
                                if (visuals != null) {
                                    animator.q.h(measurementOffset, visuals)
                                }
                                if (scale != null) {
                                    animator.r_4.h(measurementOffset, scale)
                                }
                                animator.A(size)
                            }
                        }
                    }
                }
                // The current readings are stored even when the update block was skipped, so the
                // next call measures its deltas against this one.
                if (visuals != null) {
                    observation.d = (visuals.a as Function0<*>).invoke() as Float?
                }
                if (scale != null) {
                    observation.e = (scale.a as Function0<*>).invoke() as Float?
                }
                return Unit
            }
            13 -> {
                // Kinds 13 to 17 forward arg to a callback held in target: 13 and 16 pass arg
                // whole, 14 splits a Circle into id and name, and 15 and 17 pass only an id.
                var onUnblock = target as (CircleBlacklistItem) -> Unit
                var customer = arg as CircleBlacklistItem
                onUnblock.invoke(customer)
                return Unit
            }
            14 -> {
                var callback = target as NavActionLambda
                var item = arg as Circle
                callback.invoke(item.id, item.name)
                return Unit
            }
            15 -> {
                var callback = target as (String) -> Unit
                var match = arg as MatchItem
                callback.invoke(match.matchId)
                return Unit
            }
            16 -> {
                val callback = target as (UserDocument) -> Unit
                val user = arg as UserDocument
                callback.invoke(user)
                return Unit
            }
            17 -> {
                val callback = target as (String) -> Unit
                val user = arg as UserDocument
                callback.invoke(user.user_id)
                return Unit
            }
            18 -> {
                val callback = target as TextSubmitLambda
                val state = arg as MutableState<String>
                // Surrounding whitespace is trimmed before submitting, so "  club " is submitted
                // as "club" and an all-blank entry as an empty string.
                callback.invoke(state.value.trim())
                return Unit
            }
            19 -> {
                // Kinds 19, 21 and 23 each call one field of CircleSettingsActions; kind 23
                // unwraps the holder's value first.
                val callback = target as CircleSettingsActions
                callback.onMemberSelected.invoke(arg as CircleMemberEntry)
                return Unit
            }
            20 -> {
                val callback = target as SettingsStateUpdater
                callback.invoke(arg as CircleMemberSettingItem)
                return Unit
            }
            21 -> {
                val callback = target as CircleSettingsActions
                callback.onTextChanged.invoke(arg as String)
                return Unit
            }
            22 -> {
                val callback = target as CircleSettingsViewModel
                // loadLocationRegions is called before the flag is set, and the flag is set to
                // true on every call, even if it was already true.
                callback.loadLocationRegions()
                val triggered = arg as MutableState<Boolean>
                triggered.value = true
                return Unit
            }
            23 -> {
                val callback = target as CircleSettingsActions
                callback.onOptionSelected.invoke((arg as CircleMemberSettingItemHolder).value)
                return Unit
            }
            24 -> {
                val loader = target as PageLoader?
                if (loader != null) {
                    // The suspend action runs on CircleCreateUi.scope only when a loader exists.
                    // launch returns without waiting, so the callback below runs straight after,
                    // with or without a loader.
                    CircleCreateUi.scope.launch(block = SuspendActionLambda(loader, null, 5))
                }
                (arg as NoArgCallbackLambda).invoke()
                return Unit
            }
            25 -> {
                (arg as MutableState<Boolean>).value = false
                (target as ClassSessionViewModel).action()
                return Unit
            }
            26 -> {
                val splitRow = target as RouteNoArgLambda
                val item = arg as MyClassItem
                splitRow.invoke(item.id)
                return Unit
            }
            27 -> {
                val account = target as MyLessonAccount
                val coach = account.coach
                // With no coach nothing is invoked; otherwise the coach's id, not the account's,
                // is passed on.
                if (coach != null) {
                    val packageId = coach.id
                    val rowKey = arg as RouteNoArgLambda
                    rowKey.invoke(packageId)
                }
                return Unit
            }
            28 -> {
                val activeFilters = target as MyClassesViewModel
                val item = arg as CoachBrief
                activeFilters.filter(item.id)
                return Unit
            }
            else -> {
                val viewModel = target as MyClassesViewModel
                val ref = arg as MyClassItem
                viewModel.leave(ref)
                return Unit
            }
        }
    }
}
