package app.dispatch

import android.content.Context
import android.location.LocationManager
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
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
import com.cyrovia.app.data.repository.LocationUpdateListener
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
            0 -> {
                val holder = state as InsetsHolder
                val view = arg as View
                val listener = holder.insetsListener
                // The insets listener is wired up only on the first access. Later calls only raise
                // accessCount, so the view never gets the listener twice, and each call returns
                // its own DisposeCallback.
                if (holder.accessCount == 0) {
                    d4.z0_2.a
                    d4.o0.u(view, listener)
                    // Insets are requested at once only if the view is already attached. A
                    // detached view relies on the attach-state listener added next.
                    if (view.isAttachedToWindow) view.requestApplyInsets()
                    view.addOnAttachStateChangeListener(listener)
                    d4.z0_2.n(view, listener)
                }
                holder.accessCount++
                DisposeCallback(0, holder, view)
            }
            1 -> {
                val holder = state as c0.h1_2
                holder.c.remove(arg)
                DisposeCallback(1, holder, arg)
            }
            2 -> {
                val event = p as MotionEvent
                val v = arg as c2.v_2
                // actionMasked 0 is ACTION_DOWN. Only the down event's result is stored, as 2 when
                // the handler returns true and 3 otherwise. Later events are forwarded, and their
                // result is ignored.
                if (event.actionMasked == 0) {
                    val dispatchState = state as a8.d0_2
                    val onTouchEvent = v.b
                    dispatchState.c = if (onTouchEvent.invoke(event) as Boolean) 2 else 3
                } else {
                    val onTouchEvent = v.b
                    onTouchEvent.invoke(event)
                }
                Unit
            }
            3 -> {
                val settings = p as b0.i_2
                val model = arg as UserBlockListViewModel
                val uiState = state as x0.c2_2
                // The order of checks matters. Loading and error items appear only while users is
                // empty, so an existing list stays visible during a reload or after a failed one.
                if ((uiState.value as UserBlockListUiState).isLoading &&
                    (uiState.value as UserBlockListUiState).users.isEmpty()
                ) {
                    b0.i_2.o(settings, "loading", UserBlockListComposables.loadingItem, 2)
                } else if ((uiState.value as UserBlockListUiState).errorMessage != null &&
                    (uiState.value as UserBlockListUiState).users.isEmpty()
                ) {
                    val f = ComposeSlotLambda(1, model)
                    b0.i_2.o(settings, "error", f1.b_2(f, true, 591187480), 2)
                } else if ((uiState.value as UserBlockListUiState).users.isEmpty()) {
                    b0.i_2.o(settings, "empty", UserBlockListComposables.emptyItem, 2)
                } else {
                    val u = BlockListComposable(uiState, model, 1)
                    b0.i_2.o(settings, "users", f1.b_2(u, true, -1739789896), 2)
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
                (state as LocationManager).removeUpdates(arg as LocationUpdateListener)
                Unit
            }
            7 -> {
                val placementScope = p as g2.x0_2
                val list = state as ArrayList<*>
                val pinAnchor = arg as d0.k_2
                val size = list.size
                for (index in 0 until size) {
                    val item = list[index] as d0.q_2
                    val isVertical = item.d
                    // -1 means the item has not been positioned yet. Placing it before then is
                    // rejected.
                    if (item.o == -1) {
                        throw IllegalArgumentException("position() should be called first")
                    }
                    val placeables = item.c
                    val placeableCount = placeables.size
                    for (i in 0 until placeableCount) {
                        val placeable = placeables[i] as g2.y0_2
                        val anchorSize = item.p - (if (isVertical) placeable.c else placeable.b)
                        val childDelta = item.q
                        var targetOffset = item.t
                        val pinnedItem = item.j.a(i, item.b)
                        val layer: t1.b_2?
                        if (pinnedItem != null) {
                            val placeableOffset = d3.h_2.d(targetOffset, (pinnedItem.q.value as d3.h_2).a)
                            // This is true when both the current and the target offset fall at or
                            // below anchorSize, or both at or above childDelta.
                            val outOfBounds =
                                item.k(targetOffset) <= anchorSize && item.k(placeableOffset) <= anchorSize ||
                                    item.k(targetOffset) >= childDelta && item.k(placeableOffset) >= childDelta
                            if (outOfBounds && (pinnedItem.h.value as Boolean)) {
                                gh.h0_2.x(pinnedItem.a, null, null, c0.x_2(pinnedItem, null, 1), 3)
                            }
                            layer = pinnedItem.n
                            targetOffset = placeableOffset
                        } else {
                            layer = null
                        }
                        // The pinned item records the final offset, after pinAnchor.i is added,
                        // not the offset before it.
                        val finalOffset = d3.h_2.d(targetOffset, pinAnchor.i)
                        if (pinnedItem != null) {
                            pinnedItem.m = finalOffset
                        }
                        if (layer != null) {
                            g2.x0_2.k(placementScope, placeable, finalOffset, layer)
                        } else {
                            g2.x0_2.j(placementScope, placeable, finalOffset)
                        }
                    }
                }
                pinAnchor.a.t.getValue()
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
            10 -> {
                val placementScope = p as g2.x0_2
                val list = state as ArrayList<*>
                val size = list.size
                for (index in 0 until size) {
                    val item = list[index] as e0.i_2
                    val placeables = item.b
                    val isVertical = item.i
                    // Int.MIN_VALUE marks an item whose position has not been set.
                    if (item.m == Int.MIN_VALUE) {
                        throw IllegalArgumentException("position() should be called first")
                    }
                    val placeableCount = placeables.size
                    for (placeableIndex in 0 until placeableCount) {
                        val placeable = placeables[placeableIndex] as g2.y0_2
                        val offsets = item.k
                        // offsets holds two ints per placeable, x then y, so placeable 1 reads
                        // offsets[2] and offsets[3]. The packed long keeps x in the high 32 bits
                        // and y in the low 32.
                        val offsetIndex = placeableIndex * 2
                        var offset = xe.v_2.g(offsets[offsetIndex], offsets[offsetIndex + 1])
                        // When h is set, the main-axis coordinate is mirrored as m minus
                        // coordinate minus extent. For example, m = 100, y = 10 and height 30 give
                        // 60.
                        if (item.h) {
                            val x = if (isVertical) {
                                (offset shr 32).toInt()
                            } else {
                                item.m - (offset shr 32).toInt() -
                                    (if (isVertical) placeable.c else placeable.b)
                            }
                            offset = xe.v_2.g(
                                x,
                                if (isVertical) {
                                    item.m - (offset and 0xffffffffL).toInt() -
                                        (if (isVertical) placeable.c else placeable.b)
                                } else {
                                    (offset and 0xffffffffL).toInt()
                                },
                            )
                        }
                        val intOffset = d3.h_2.d(offset, item.c)

                        if (isVertical) {
                            g2.x0_2.m(placementScope, placeable, intOffset)
                        } else {
                            g2.x0_2.j(placementScope, placeable, intOffset)
                        }
                    }
                }
                (arg as x0.u0_2).getValue()
                Unit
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
                ErrorMessages.messages
                // The items in state are kept, so earlier results stay on screen next to the
                // error.
                current.copy(
                    items = items,
                    errorMessage = ErrorMessages.describe(12, "follow_list_load", null, arg as Exception),
                )
            }
            15 -> {
                val modifier = p as j1.p
                (state as i2.e0_2).Z(modifier.then(arg as j1.p))
                Unit
            }
            16 -> {
                val builder = p as g8.e0_2
                val navController = arg as g8.a0_2
                val anim = builder.a
                anim.e = 0
                anim.f = 0
                val destination = state as g8.u_2
                // Builder fields d, f and g are set only when no entry of the destination's
                // hierarchy equals navController.h()?.c. A match leaves them as they were.
                if (destination is g8.x_2) {
                    g8.u_2.i
                    val iterator = xe.v_2.S(destination).iterator()
                    do {
                        if (!iterator.hasNext()) {
                            g8.x_2.n
                            builder.d = (dh.l_2.y0(dh.l_2.x0(navController.i(), g8.b_2.j)) as g8.u_2).g
                            builder.f = false
                            val popUpTo = g8.q0()
                            popUpTo.b = true
                            builder.f = popUpTo.a
                            builder.g = popUpTo.b
                            return Unit
                        }
                        val hierarchyDestination = iterator.next() as g8.u_2
                        val currentDestination = navController.h()
                    } while (hierarchyDestination != currentDestination?.c)
                }
                Unit
            }
            17 -> {
                val popup = state as h3.v_2
                popup.setPositionProvider(arg as h3.y_2)
                popup.m()
                h3.g_2()
            }
            18 -> {
                val navController = state as g8.a0_2
                val owner = arg as androidx.lifecycle.x_2
                val lifecycleObserver = navController.s
                // The observer moves from the previous owner to the new one. The same owner is
                // skipped, so the observer is never added twice.
                if (owner != navController.o) {
                    val previousLifecycleOwner = navController.o
                    previousLifecycleOwner?.lifecycle?.removeObserver(lifecycleObserver)
                    navController.o = owner
                    owner.lifecycle.addObserver(lifecycleObserver)
                }
                h8.q_2(0)
            }
            19 -> DisposeCallback(6, state as x0.c2_2, arg as h8.i_2)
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
            21 -> {
                (state as hh.d_2).b.removeCallbacks(arg as a4.a_2)
                Unit
            }
            22 -> {
                val keyEvent = (p as a2.b_2).a
                var handled = false
                // Key code 4 is KEYCODE_BACK. It is consumed only while state a() is Selection.
                if ((state as i0.k0_2).a() == i0.a0_2.Selection &&
                    keyEvent.keyCode == 4 &&
                    a2.c_2.y(keyEvent) == 1
                ) {
                    (arg as m0.c0_2).e(null)
                    handled = true
                }
                handled
            }
            23 -> {
                val keyEvent = (p as a2.b_2).a
                val focusManager = state as o1.g_2
                val device = keyEvent.device
                var handled = false
                // Only a physical, non-virtual D-pad outside the keyboard source is handled. Other
                // key events return false.
                if (device != null &&
                    device.supportsSource(InputDevice.SOURCE_DPAD) &&
                    !device.isVirtual &&
                    a2.c_2.y(keyEvent) == 2 &&
                    keyEvent.source != InputDevice.SOURCE_KEYBOARD
                ) {
                    if (i0.g0_2.i(KeyEvent.KEYCODE_DPAD_UP, keyEvent)) {
                        handled = (focusManager as androidx.compose.ui.focus.b_2).e(5)
                    } else if (i0.g0_2.i(KeyEvent.KEYCODE_DPAD_DOWN, keyEvent)) {
                        handled = (focusManager as androidx.compose.ui.focus.b_2).e(6)
                    } else if (i0.g0_2.i(KeyEvent.KEYCODE_DPAD_LEFT, keyEvent)) {
                        handled = (focusManager as androidx.compose.ui.focus.b_2).e(3)
                    } else if (i0.g0_2.i(KeyEvent.KEYCODE_DPAD_RIGHT, keyEvent)) {
                        handled = (focusManager as androidx.compose.ui.focus.b_2).e(4)
                    } else if (i0.g0_2.i(KeyEvent.KEYCODE_DPAD_CENTER, keyEvent)) {
                        val keyboardController = (arg as i0.k0_2).c
                        if (keyboardController != null) {
                            (keyboardController as j2.l1_2).b()
                        }
                        handled = true
                    }
                }
                handled
            }
            24 -> {
                val mutableState = state as x0.u0_2
                val interaction = arg as z.k_2
                DisposeCallback(7, mutableState, interaction)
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
            26 -> {
                val placementScope = p as g2.x0_2
                val placeable = state as g2.y0_2
                val zIndex = (arg as j1.s_2).o
                val origin = xe.v_2.g(0, 0)
                g2.x0_2.a(placementScope, placeable)
                // The placeable goes at placeable.f, offset from zero, using the z-index taken
                // from arg.
                placeable.n0(d3.h_2.d(origin, placeable.f), zIndex, null)
                Unit
            }
            27 -> {
                val context = state as Context
                val applicationContext = context.applicationContext
                val callbacks = arg as j2.n0
                // Callbacks are registered on the application context, not on the context passed
                // in. The matching unregister has to target the application context too.
                applicationContext.registerComponentCallbacks(callbacks)
                DisposeCallback(9, context, callbacks)
            }
            28 -> {
                val context = state as Context
                val applicationContext = context.applicationContext
                val callbacks = arg as j2.o0
                applicationContext.registerComponentCallbacks(callbacks)
                DisposeCallback(10, context, callbacks)
            }
            else -> {
                p as gh.e0_2
                j2.v1_2(state as k0.t_2, ai.d1_2(27, arg as j2.r0_2))
            }
        }
    }
}
