package app.ui.compose2

import chat.BlockedAction
import chat.ChatKind
import chat.ChatKinds
import app.chat.ui2.ChatListUiState
import chat.TextFieldSpec
import com.cyrovia.app.data.repository.FeedbackPartner
import com.cyrovia.app.data.repository.FeedbackRecord
import com.cyrovia.app.feature.help.HelpFeedbackHomeViewModel
import com.cyrovia.app.feature.home.PlayIntentViewModel
import com.cyrovia.app.feature.messages.ChatListViewModel
import com.cyrovia.app.feature.messages.ChatViewModel
import com.cyrovia.app.model.HostCapabilities
import app.ui.components.GaugeBackgroundDraw
import gauge.GaugeSpec
import app.feedback2.FaqItem
import hosting.HostSessionUiState
import hosting.SessionAreas
import hosting.SessionDraft
import inbox.ChatSummary
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Lambda
import lists.LoadRequestItemsContinuation
import playintent.PlayIntentUiState
import rows.IndexedItemContent
import rows.ItemContentLambda
import app.theme.AppPalette

/**
 * Single-argument lambdas merged into one class: [switchId] selects the body,
 * [primary] and [secondary] hold the captured values.
 */
class SwitchLambda(
    @JvmField val switchId: Int,
    @JvmField val primary: Any?,
    @JvmField val secondary: Any?
) : Lambda<Any?>(1), (Any?) -> Any? {

    /**
     * Fixes switchId to 22, the blocked-action handler: primary is the view model and secondary is
     * the callback for the second action.
     */
    constructor(model: ChatViewModel, onAction: () -> Any?) : this(22, model, onAction)

    /**
     * Each case casts arg, primary and secondary to the types its body expects, so a switchId
     * paired with the wrong captures fails with ClassCastException. Most cases return Unit; cases
     * 5, 7, 11, 13, 16, 17 and 28 return a computed value.
     */
    override fun invoke(arg: Any?): Any? {
        return when (switchId) {
            0 -> {
                val checked = arg as Boolean
                (primary as RepositoryCallback).onToggle.invoke(
                    (secondary as FeedbackPartner).id,
                    checked
                )
                Unit
            }
            1 -> {
                g2.x0_2.l(arg as g2.x0_2, primary as g2.y0_2, 0, 0, (secondary as q1.q_2).o, 4)
                Unit
            }
            2 -> {
                g2.x0_2.l(arg as g2.x0_2, primary as g2.y0_2, 0, 0, (secondary as q1.u0_2).y, 4)
                Unit
            }
            3 -> {
                // The received index goes to primary, and secondary is set to 0 through the same
                // call.
                val index = (arg as Number).toInt()
                (primary as x0.y0_2).i(index)

                (secondary as x0.y0_2).i(0)

                Unit
            }
            4 -> {
                val scope = arg as b0.i_2
                Intrinsics.checkNotNullParameter(scope, "\$this\$LazyRow")

                val entries = (primary as FeedbackRecord).entries
                val state = secondary as x0.u0_2
                val size = entries.size
                // One item per entry. The key factory and the content both capture the same
                // entries list, so the item count and the per-index lookups stay in step.
                val keyFactory = LoadRequestItemsContinuation(entries, 6)
                val content = IndexedItemContent(entries, state, 1)
                scope.p(size, null, keyFactory, f1.b_2(content, true, -1091073711))

                Unit
            }
            5 -> {
                Intrinsics.checkNotNullParameter(arg as x0.e0_2, "\$this\$DisposableEffect")

                val viewModel = secondary as HelpFeedbackHomeViewModel
                val observer = androidx.lifecycle.l_2(7, viewModel)

                val lifecycle = primary as androidx.lifecycle.q_2
                lifecycle.addObserver(observer)

                // The returned value is the effect's result and captures both the lifecycle and
                // the observer added above.
                a0.e2_2(15, lifecycle, observer)
            }
            6 -> {
                val item = arg as FaqItem
                Intrinsics.checkNotNullParameter(item, "item")

                val link = item.link
                // An item with a link only stores (title, link) in the state. Only items without a
                // link reach the callback, and then by id.
                if (link != null) {
                    (secondary as x0.u0_2).value = Pair(item.title, link)
                } else {
                    (primary as (Any?) -> Any?).invoke(item.id)
                }
                Unit
            }
            7 -> {
                val cacheScope = arg as n1.c_2
                Intrinsics.checkNotNullParameter(cacheScope, "\$this\$drawWithCache")

                val width = p1.f_2.d(cacheScope.b.c())
                val height = p1.f_2.b(cacheScope.b.c())
                // The stroke is never thinner than height / 90, e.g. 3 for a height of 270.
                val strokeWidth = Math.max(cacheScope.a() * 1.5F, height / 90.0F)
                val palette = primary as AppPalette
                val lineColor = q1.w_2.b(palette.lineColor, 0.55F)
                val lineColorStrong = q1.w_2.b(palette.lineColor, 0.8F)
                // All points scale with the size. For width 200 and height 100, the arc points are
                // (60, 42) and (140, 42), the base runs from (12, 100) to (188, 100), and the glow
                // centre is (148, 24).
                val arcY = 0.42F * height
                val leftPoint = com.google.android.gms.internal.cast.n_2.i(0.3F * width, arcY)
                val rightPoint = com.google.android.gms.internal.cast.n_2.i(0.7F * width, arcY)
                val baseStart = com.google.android.gms.internal.cast.n_2.i(0.06F * width, height)
                val baseEnd = com.google.android.gms.internal.cast.n_2.i(0.94F * width, height)
                val glowCenter = com.google.android.gms.internal.cast.n_2.i(0.74F * width, 0.24F * height)
                // For height 100, the dot radius is 4.5 and the glow radius is 25.
                val dotRadius = 0.09F * height / 2.0F
                val glowRadius = 0.25F * height
                val glowBase = palette.glowColor
                val glowInner = q1.w_2.b(glowBase, 0.35F)
                val glowOuter = q1.w_2.b(glowBase, 0.0F)
                val glowBrush = ac.e_2.n(listOf(q1.w_2(glowInner), q1.w_2(glowOuter)), glowCenter, glowRadius, 8)
                val transparent = q1.r_2.c(0)
                val shadeEnd = palette.shadeColor
                val shadeBrush = ac.e_2.p(listOf(q1.w_2(transparent), q1.w_2(shadeEnd)), 0.0F, 0.0F, 14)

                val draw = GaugeBackgroundDraw(
                    secondary as GaugeSpec, palette, shadeBrush, lineColor, leftPoint, rightPoint, strokeWidth,
                    baseStart, baseEnd, height, lineColorStrong, width, glowBrush, glowRadius, glowCenter, dotRadius
                )

                cacheScope.b(j2.s1_2(15, draw))
            }
            8 -> {
                var text = arg as String
                Intrinsics.checkNotNullParameter(text, "next")

                val onChange = primary as (String) -> Any?
                val maxLength = secondary as Int?
                if (maxLength != null && text.length > maxLength) {
                    // Example: maxLength 2 and "a😀b" (4 chars) stops after 'a' and the emoji, with
                    // end = 3, giving "a😀".
                    var end = 0
                    var count = 0
                    // Cut by code points so surrogate pairs stay whole.
                    while (end < text.length && count < maxLength) {
                        end += Character.charCount(text.codePointAt(end))
                        count++
                    }
                    text = text.substring(0, end)
                    Intrinsics.checkNotNullExpressionValue(text, "substring(...)")
                }
                onChange.invoke(text)
                Unit
            }
            9 -> {
                val tonight = arg as Boolean
                val viewModel = primary as PlayIntentViewModel
                // The slot is read from the state at the moment of the toggle, not when the lambda
                // was built.
                viewModel.setTonight(tonight, ((secondary as x0.u0_2).value as PlayIntentUiState).slot)

                Unit
            }
            10 -> {
                val source = arg as s1.e_2
                val target = primary as s1.e_2
                val density = source.c0().h()
                val layoutDirection = source.c0().i()
                val canvas = source.c0().g()
                val size = source.c0().j()
                val layer = source.c0().c as t1.b_2?
                val block = secondary as r.e0_2
                val savedDensity = target.c0().h()
                val savedLayoutDirection = target.c0().i()
                val savedCanvas = target.c0().g()
                val savedSize = target.c0().j()
                val savedLayer = target.c0().c as t1.b_2?
                // Draw the block into the target with the source's context, then restore the target's own.
                val context = target.c0()
                context.v(density)
                context.w(layoutDirection)
                context.t(canvas)
                context.x(size)
                context.c = layer
                // Paired with the call in finally, so the pair stays balanced even when block
                // throws.
                canvas.e()
                try {
                    block.invoke(target)
                } finally {
                    canvas.n()
                    val restored = target.c0()
                    restored.v(savedDensity)
                    restored.w(savedLayoutDirection)
                    restored.t(savedCanvas)
                    restored.x(savedSize)
                    restored.c = savedLayer
                }
                Unit
            }
            11 -> {
                val draft = arg as SessionDraft
                Intrinsics.checkNotNullParameter(draft, "it")

                SessionAreas.areas
                val areaKey = primary as String?
                val capabilities: HostCapabilities? = (secondary as HostSessionUiState).hostCapabilities
                if (capabilities != null) {
                    capabilities.canHostFemaleOnly
                }
                val venuesByArea = SessionAreas.venuesByArea
                val currentLocation = draft.locationText
                val currentArea = draft.areaKey
                // The area default is the first venue of the draft's current area. It is null when
                // there is no area or the area has no venues.
                val areaDefault: String? = if (currentArea != null) {
                    venuesByArea[currentArea]?.firstOrNull()
                } else {
                    null
                }
                // A location differing from the current area's default was entered by hand and is kept.
                val edited = !currentLocation.isBlank() && currentLocation != areaDefault

                // Example: a location equal to the old area's default is replaced by the new
                // area's first venue, or "" if it has none. A hand-typed location is kept across
                // area changes. Clearing the area keeps only a hand-typed location.
                val location = if (areaKey == null) {
                    if (!edited) "" else currentLocation
                } else if (!edited) {
                    venuesByArea[areaKey]?.firstOrNull() ?: ""
                } else {
                    currentLocation
                }

                Intrinsics.areEqual(areaKey, "sisters")
                // Only areaKey and locationText change; locationNote is carried over as is.
                draft.copy(locationNote = draft.locationNote, areaKey = areaKey, locationText = location)
            }
            12 -> {
                val scope = arg as g2.x0_2
                val placeable = primary as g2.y0_2
                val zIndex = (secondary as t.v_2).c.f()
                val position = xe.v_2.g(0, 0)
                g2.x0_2.a(scope, placeable)

                placeable.n0(d3.h_2.d(position, placeable.f), zIndex, null)
                Unit
            }
            13 -> {
                val segment = arg as u.i1_2
                val sizes = (primary as t.k_2).d
                val initialState = sizes.e(segment.a()) as x0.c2_2?
                val initialSize = if (initialState != null) (initialState.value as d3.j).a else 0L
                var targetSize = 0L
                val targetState = sizes.e(segment.c()) as x0.c2_2?
                if (targetState != null) {
                    targetSize = (targetState.value as d3.j).a
                }

                val sizeTransform = (secondary as t.j).c.value as t.a1_2?
                if (sizeTransform != null) {
                    val spec = sizeTransform.b.invoke(d3.j(initialSize), d3.j(targetSize)) as u.a0_2?
                    if (spec != null) {
                        // A spec from the size transform wins and leaves invoke directly. Without
                        // one, the fallback below is returned.
                        return spec
                    }
                }
                u.e_2.r(0.0F, 0.0F, null, 7)
            }
            14 -> {
                val placeable = secondary as g2.y0_2
                val scope = arg as g2.x0_2
                val node = primary as t.m0_2

                if (!node.o.b().b()) {
                    val coordinates = scope.b()
                    if (coordinates != null) {
                        t.m0_2.J0(node, coordinates)
                    }
                    g2.x0_2.e(scope, placeable, 0, 0)
                } else {
                    if (node.o.b().c() != null) {
                        val transition = node.o.a()
                        val bounds = node.o.b().a()!!
                        val targetBounds = node.o.b().c()!!
                        transition.a(bounds, targetBounds)
                    }
                    val currentBounds = node.o.a().c()
                    val coordinates = scope.b()
                    var rootOffset: p1.c_2? = null
                    if (coordinates != null) {
                        // If coordinates exist but the root is not set yet, this throws instead of
                        // placing.
                        val root = node.o.b().b.g
                            ?: throw UninitializedPropertyAccessException("lateinit property root has not been initialized")
                        rootOffset = p1.c_2(root.A(coordinates, 0L))
                    }
                    val origin: Long
                    if (currentBounds != null) {
                        if (node.o.a().b()) {
                            node.o.b().e.value = currentBounds
                        }
                        origin = currentBounds.d()
                    } else {
                        if (node.o.a().b()) {
                            val layoutCoordinates = scope.b()
                            if (layoutCoordinates != null) {
                                t.m0_2.J0(node, layoutCoordinates)
                            }
                        }
                        // With no current bounds, the value from a() must be non-null, or !!
                        // throws NullPointerException.
                        origin = node.o.b().a()!!.d()
                    }
                    // The offset stays 0 when coordinates are null, so the placeable then lands at
                    // (0, 0).
                    var offset = 0L
                    if (rootOffset != null) {
                        offset = p1.c_2.h(origin, rootOffset.a)
                    }
                    val x = p1.c_2.e(offset)
                    val y = p1.c_2.f(offset)
                    // Math.round on Float gives the nearest Int pixel.
                    g2.x0_2.e(scope, placeable, Math.round(x), Math.round(y))
                }

                Unit
            }
            15 -> {
                val changed = arg as a0.d2_2
                val holder = primary as u0.b_2
                val previous = secondary as a0.d2_2
                val combined = a0.f0_2(previous, changed)
                // The holder's value is replaced by the combination of the previous and the
                // changed value; neither is kept on its own.
                holder.a.value = combined

                Unit
            }
            16 -> {
                val controller = primary as u.g0_2
                val animation = secondary as u.f0_2

                controller.a.b(animation)

                controller.b.value = true

                a0.e2_2(16, controller, animation)
            }
            17 -> {
                gh.h0_2.x(primary as lh.d_2, null, gh.f0_2.UNDISPATCHED, h8.r_2(secondary as u.m1_2, null), 1)

                h8.q_2(2)
            }
            18 -> {
                val parent = primary as u.m1_2
                val child = secondary as u.m1_2

                // The child is added to the parent's list before the result carrying both is
                // returned.
                parent.j.add(child)

                a0.e2_2(17, parent, child)
            }
            19 -> {
                val parent = primary as u.m1_2
                val animation = secondary as u.h1_2

                a0.e2_2(18, parent, animation)
            }
            20 -> {
                val parent = primary as u.m1_2
                val animation = secondary as u.k1_2

                parent.i.add(animation)

                a0.e2_2(19, parent, animation)
            }
            21 -> {
                var text = arg as String
                Intrinsics.checkNotNullParameter(text, "next")

                val maxLength = (primary as TextFieldSpec).maxLength
                val onChange = secondary as (String) -> Any?
                if (maxLength != null && text.length > maxLength) {
                    var end = 0
                    var count = 0
                    // Cut by code points so surrogate pairs stay whole.
                    while (end < text.length && count < maxLength) {
                        end += Character.charCount(text.codePointAt(end))
                        count++
                    }
                    text = text.substring(0, end)
                    Intrinsics.checkNotNullExpressionValue(text, "substring(...)")
                }
                onChange.invoke(text)
                Unit
            }
            22 -> {
                val action = arg as BlockedAction
                val viewModel = primary as ChatViewModel
                Intrinsics.checkNotNullParameter(action, "action")

                // Routing follows BlockedAction's declaration order: 0 unblocks, 1 runs the
                // callback, 2 refreshes the gate. Reordering the constants reroutes them, and any
                // other ordinal does nothing.
                when (action.ordinal) {
                    0 -> viewModel.unblockPeer()
                    1 -> (secondary as () -> Any?).invoke()
                    2 -> viewModel.refreshDirectGate()
                }
                Unit
            }
            23 -> {
                val scope = arg as b0.i_2
                Intrinsics.checkNotNullParameter(scope, "\$this\$LazyRow")

                // At most 12 items are shown; a shorter list is shown whole.
                val shown = (primary as List<*>).take(12)
                val onSelect = secondary as (Any?) -> Any?
                scope.p(
                    shown.size,
                    LoadRequestItemsContinuation(shown, 18),
                    LoadRequestItemsContinuation(shown, 19),
                    f1.b_2(ItemContentLambda(3, shown, onSelect), true, -632812321)
                )
                Unit
            }
            24 -> {
                val chatId = arg as String
                Intrinsics.checkNotNullParameter(chatId, "chatId")

                // A chatId no longer in the list clears nothing.
                val chat = ((primary as x0.u0_2).value as ChatListUiState).chats.firstOrNull {
                    (it as ChatSummary).id == chatId
                } as ChatSummary?
                if (chat != null) {
                    (secondary as ChatListViewModel).clearChat(
                        chat.id,
                        chat.peerId,
                        chat.groupKey,
                        ChatKinds.kindOf(chat) == ChatKind.MatchGroup
                    )
                }
                Unit
            }
            25 -> {
                val drawScope = arg as i2.g0_2
                drawScope.b()

                s1.e_2.p(drawScope, (primary as q1.i0_2).a, secondary as q1.r_2, 0.0F, null, 60)
                Unit
            }
            26 -> {
                val drawScope = arg as i2.g0_2
                drawScope.b()

                s1.e_2.p(drawScope, primary as q1.k_2, secondary as q1.r_2, 0.0F, null, 60)
                Unit
            }
            27 -> {
                (primary as z.k_2).b(secondary as z.j)
                Unit
            }
            28 -> {
                val resolver = primary as w2.e_2
                val request = secondary as w2.r_2
                val family = request.a
                val loader = resolver.e.c as w2.p
                val style = request.c
                val weight = request.b

                // A null family or a w2.b_2 family goes to b, and a w2.m_2 family goes to e. Any
                // other family, or a null result, ends in the exception below.
                val loaded =
                    if (family == null || family is w2.b_2) w2.s_2(loader.b(weight, style))
                    else if (family is w2.m_2) w2.s_2(loader.e(family, weight, style))
                    else null

                loaded ?: throw IllegalStateException("Could not load font")
            }
            else -> {
                // All other switchIds end here. The check of result.c and the cache update run
                // under one lock, so the two can't interleave with other writers.
                val result = arg as w2.s_2
                val cache = primary as v6.s_2
                val lock = cache.b as s.b_2
                val request = secondary as w2.r_2

                synchronized(lock) {
                    if (result.c) {
                        (cache.c as f8.v_2).d(request, result)
                    } else {
                        (cache.c as f8.v_2).e(request)
                    }
                }
                Unit
            }
        }
    }

    companion object {
        /** Returns the x coordinate at height [y] on the line through [start] and [end]. */
        @JvmStatic
        fun xOnLineAtY(start: Long, end: Long, y: Float): Float {
            // Example: the line from (0, 0) to (10, 20) at y = 5 gives 2.5. When start and end
            // share a y, the float division yields Infinity or NaN instead of throwing.
            val startX = p1.c_2.e(start)
            val deltaX = p1.c_2.e(end) - p1.c_2.e(start)
            return (y - p1.c_2.f(start)) / (p1.c_2.f(end) - p1.c_2.f(start)) * deltaX + startX
        }

        /** Returns the x coordinate at height [y] on the segment from [start] to [end]. */
        @JvmStatic
        fun xOnSegmentAtY(start: Long, end: Long, y: Float): Float {
            // y is not clamped to the segment, so a y outside its range extrapolates past the
            // ends. Equal y values give Infinity or NaN, as above.
            val startX = p1.c_2.e(start)
            val deltaX = p1.c_2.e(end) - p1.c_2.e(start)
            return (y - p1.c_2.f(start)) / (p1.c_2.f(end) - p1.c_2.f(start)) * deltaX + startX
        }
    }
}
