/*
 * A single one-argument function object that picks one of many UI behaviours by kind. Each branch
 * casts target, arg and the invoke parameter to the types it expects, so a kind paired with the
 * wrong target or arg fails with ClassCastException only when invoked. The branches cover feed
 * selection, notification deletion, drag, fling and scroll handling, listener removal under a
 * lock, shutdown bookkeeping, list building and profile actions. All branches but two return Unit;
 * kind 14 and the fallback branch first register a lifecycle observer and then return the object
 * built from it. The secondary constructor fixes kind 1.
 */
package app.ui.callbacks

import androidx.lifecycle.LifecycleOwner
import app.circles.ui.ComposeSlotRenderer
import com.cyrovia.app.data.repository.Utils
import com.cyrovia.app.feature.notifications.NotificationsViewModel
import com.cyrovia.app.feature.profile.ProfileViewModel
import com.cyrovia.app.feature.profile.UserProfileViewModel
import app.feed2.ItemKeyMapper
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import media.SelectedMedia
import app.partner.PartnerPageActions
import app.partner.PartnerPageState
import profile.AvatarTarget
import app.profile.ui.ProfileActions
import app.profile.ui.UserProfileActions

@Suppress("UNCHECKED_CAST")
class UiCallback(
    val kind: Int,
    val target: Any?,
    val arg: Any?
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    /**
     * The when expression's value is the callback's result, so a branch that does not end in Unit
     * hands its own object back to the caller.
     */
    override fun invoke(param: Any?): Any? = when (kind) {
        0 -> {
            // The parameter is a position in the arg list; an index outside that list throws
            // IndexOutOfBoundsException before onItemSelected runs.
            val index = (param as Number).toInt()
            (target as FeedOwner).onItemSelected.invoke((arg as List<*>)[index])
            Unit
        }
        1 -> {
            // The parameter is a notification id. The delete call comes before the refresh
            // callback, so the refresh sees the list after the removal.
            val id = param as String
            (target as NotificationsViewModel).deleteNotification(id)
            (arg as () -> Unit)()
            Unit
        }
        2 -> {
            val change = param as x.c0_2
            val delegate = arg as x.k_2
            val host = target as x.h_2<*>
            val own = host.y
            val delta = change.a
            // host.V0() decides whether the change's delta is passed on with a factor of -1 or 1,
            // so a true result reverses the drag direction.
            val dragAmount =
                if (host.V0()) p1.c_2.j(delta, -1.0f) else p1.c_2.j(delta, 1.0f)
            val dragDelta = if (host.z == x.b1_2.Vertical) p1.c_2.f(dragAmount) else p1.c_2.e(dragAmount)
            val offset = own.h
            // A NaN offset counts as 0, so an offset of NaN with a dragDelta of 12 gives a
            // newOffset of 12.
            val newOffset = (if (offset.f().isNaN()) 0.0f else offset.f()) + dragDelta
            // smallest value over the occupied slots of the anchor table
            val minAnchors = own.b().a
            var min: Float
            // When e equals 1 the scan is skipped and min stays NaN, which is then passed to the
            // clamp as is.
            if (minAnchors.e == 1) {
                min = Float.NaN
            } else {
                val values = minAnchors.c
                val metadata = minAnchors.a
                // With fewer than two metadata words lastIndex is negative, so no slot is read and
                // min stays positive infinity.
                val lastIndex = metadata.size - 2
                min = Float.POSITIVE_INFINITY
                if (lastIndex >= 0) {
                    var i = 0
                    while (true) {
                        var slot = metadata[i]
                        // If every byte of a word has its top bit set and its low bit clear, the
                        // mask test matches and the whole word is passed over; no byte in such a
                        // word is below 128, so none of its values could be counted.
                        if ((slot.inv() shl 7 and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                            // count is 8 for every word before lastIndex and 7 for the word at
                            // lastIndex. For example, with lastIndex 2, words 0 and 1 yield 8
                            // bytes each and word 2 yields 7.
                            val count = 8 - ((i - lastIndex).inv() ushr 31)
                            for (j in 0 until count) {
                                if ((slot and 0xffL) < 128L) {
                                    // Byte j of word i maps to value index i*8 + j, so byte 3 of
                                    // word 1 reads values[11].
                                    val value = values[(i shl 3) + j]
                                    if (value <= min) {
                                        min = value
                                    }
                                }
                                slot = slot shr 8
                            }
                            // A count below 8 occurs only at lastIndex, so this ends the scan
                            // after the final word.
                            if (count != 8) {
                                break
                            }
                        }
                        if (i == lastIndex) {
                            break
                        }
                        i++
                    }
                }
            }
            // largest value over the occupied slots of the anchor table
            var max = Float.NaN
            val maxAnchors = own.b().a
            // The largest value is found with the same word and byte walk as min; it stays NaN
            // when e equals 1 and negative infinity when there are no words to read.
            if (maxAnchors.e != 1) {
                val values = maxAnchors.c
                val metadata = maxAnchors.a
                val lastIndex = metadata.size - 2
                max = Float.NEGATIVE_INFINITY
                if (lastIndex >= 0) {
                    var i = 0
                    while (true) {
                        var slot = metadata[i]
                        if ((slot.inv() shl 7 and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                            val count = 8 - ((i - lastIndex).inv() ushr 31)
                            for (j in 0 until count) {
                                if ((slot and 0xffL) < 128L) {
                                    val value = values[(i shl 3) + j]
                                    if (value >= max) {
                                        max = value
                                    }
                                }
                                slot = slot shr 8
                            }
                            if (count != 8) {
                                break
                            }
                        }
                        if (i == lastIndex) {
                            break
                        }
                        i++
                    }
                }
            }
            // The new offset is bounded by the smallest and largest stored values before it is
            // handed to the delegate with 0 as its second argument.
            delegate.a(Utils.clamp(newOffset, min, max), 0.0f)
            Unit
        }
        3 -> {
            (target as c0.q_2).a.o(arg as x.s_2)
            Unit
        }
        4 -> {
            val change = param as c2.q_2
            val tracker = target as d2.d_2
            val yAxis = tracker.d as d2.c_2
            val xAxis = tracker.c as d2.c_2
            Utils.trackChange(tracker, change)
            val node = arg as x.s0_2
            val maxVelocity = (i2.f_2.i(node, j2.k1_2.q) as j2.w2_2).e()
            val velocityLimit = a2.c_2.f(maxVelocity, maxVelocity)
            // When either component of the limit is not above zero, the message carrying the limit
            // is passed to ua.a_2.O. The negated comparison also catches NaN components.
            if (!(d3.o_2.b(velocityLimit) > 0.0f) || !(d3.o_2.c(velocityLimit) > 0.0f)) {
                ua.a_2.O("maximumVelocity should be a positive value. You specified=" + d3.o_2.g(velocityLimit))
            }
            val velocity = a2.c_2.f(xAxis.b(d3.o_2.b(velocityLimit)), yAxis.b(d3.o_2.c(velocityLimit)))
            // The axis buffers, counters and tracker.b are reset only after the velocity has been
            // read, so each gesture's samples are used once and do not carry into the next.
            jg.m_2.Y(xAxis.b)
            xAxis.c = 0
            jg.m_2.Y(yAxis.b)
            yAxis.c = 0
            tracker.b = 0L
            val channel = node.u
            if (channel != null) {
                x.v0_2.a
                // NaN velocity components are replaced by 0 before the offset is sent, so the
                // channel never receives NaN.
                val velocityOffset = a2.c_2.f(
                    if (d3.o_2.b(velocity).isNaN()) 0.0f else d3.o_2.b(velocity),
                    if (!d3.o_2.c(velocity).isNaN()) d3.o_2.c(velocity) else 0.0f
                )
                channel.g(x.e0_2(velocityOffset))
            }
            Unit
        }
        5 -> {
            val change = param as x.c0_2
            val state = target as x.u_2
            val config = arg as x.x0_2
            // The drag is passed on with a factor of 1, and the orientation chooses whether f or e
            // of the result is sent to state.a.a.
            val dragAmount = p1.c_2.j(change.a, 1.0f)
            val orientation = config.z
            x.v0_2.a
            val dragDelta = if (orientation == x.b1_2.Vertical) p1.c_2.f(dragAmount) else p1.c_2.e(dragAmount)
            state.a.a.invoke(dragDelta)
            Unit
        }
        6 -> {
            val change = param as x.c0_2
            val holder = target as x.z1_2
            val state = arg as x.b2_2
            val delta = change.a
            val dragAmount =
                if (state.d == x.b1_2.Horizontal) p1.c_2.a(delta, 1, 0.0f)
                else p1.c_2.a(delta, 2, 0.0f)
            val scrollState = holder.a
            // g is set to 1 before either path runs, because the overscroll call reads it as its
            // second argument.
            scrollState.g = 1
            val overscroll = scrollState.b
            // The overscroll object takes the drag only when it exists and a.c() or a.b() is true;
            // otherwise x.b2_2.a scrolls directly from h.
            if (overscroll != null && (scrollState.a.c() || scrollState.a.b())) {
                overscroll.c(dragAmount, scrollState.g, scrollState.j)
            } else {
                x.b2_2.a(scrollState, scrollState.h, dragAmount, 1)
            }
            Unit
        }
        7 -> {
            (param as Number).toLong()
            val holder = target as x.o2_2
            // The stored velocity is read and then zeroed before the callback runs, so each value
            // is delivered at most once.
            val velocity = holder.e
            holder.e = 0.0f
            (arg as Function1<Float, *>).invoke(velocity)
            Unit
        }
        8 -> {
            val holder = target as x0.g_2
            val selfLock = holder.c
            val listener = arg as x0.f_2<*>
            // Removing the listener and resetting g to 0 when the list becomes empty happen under
            // one lock, so no other holder of the lock sees an empty list with a nonzero g.
            synchronized(selfLock) {
                holder.e.remove(listener)
                if (holder.e.isEmpty()) {
                    holder.g.set(0)
                }
            }
            Unit
        }
        9 -> {
            val holder = target as q6.l_2
            val lock = holder.b
            val continuation = arg as gh.k_2<*>
            // The continuation is removed under the holder's lock, which guards the list against
            // concurrent changes.
            synchronized(lock) {
                (holder.c as ArrayList<Any?>).remove(continuation)
            }
            Unit
        }
        10 -> {
            var cause = param as Throwable?
            val recomposer = target as x0.l1_2
            val selfLock = recomposer.b
            var runnerCause = arg as Throwable?
            synchronized(selfLock) {
                if (runnerCause != null) {
                    if (cause != null) {
                        // A CancellationException is dropped, so only a different non-null cause
                        // is passed with runnerCause to ua.a_2.m.
                        if (cause is CancellationException) {
                            cause = null
                        }
                        if (cause != null) {
                            ua.a_2.m(runnerCause, cause)
                        }
                    }
                } else {
                    runnerCause = null
                }
                // d is set before r receives ShutDown, both inside the lock, so any reader holding
                // the lock sees them change together.
                recomposer.d = runnerCause
                recomposer.r.k(null, x0.j1_2.ShutDown)
            }
            Unit
        }
        11 -> {
            (target as x0.t_2).w(param)
            val onChange = arg as r.c0_2?
            if (onChange != null) {
                onChange.a(param)
            }
            Unit
        }
        12 -> {
            val scope = param as b0.i_2
            val list = (target as PartnerPageState).items
            val actions = arg as PartnerPageActions
            val size = list.size
            // Two mappers over the same list with codes 24 and 25 serve as the key and
            // content-type providers for the size items registered on the scope.
            val key = ItemKeyMapper(list, 24)
            val contentType = ItemKeyMapper(list, 25)
            val content = ComposeSlotRenderer(14, list, actions)
            scope.p(size, key, contentType, f1.b_2(content, true, -632812321))
            Unit
        }
        13 -> {
            val index = (param as Number).toInt()
            (arg as x0.u0_2<Any?>).setValue(null)
            (target as ProfileActions).onSelect.invoke(index)
            Unit
        }
        14 -> {
            val viewModel = arg as ProfileViewModel
            val observer = androidx.lifecycle.l_2(8, viewModel)
            val owner = target as LifecycleOwner
            owner.lifecycle.addObserver(observer)
            // Once the observer is on the lifecycle, the branch returns the object built from code
            // 21, the owner and that observer rather than Unit.
            a0.e2_2(21, owner, observer)
        }
        15 -> {
            val selected = param as SelectedMedia?
            val viewModel = arg as ProfileViewModel
            // A null selection does nothing. Ordinal 0 updates the avatar, ordinal 1 adds an album
            // photo, and any other ordinal is ignored.
            if (selected != null) {
                val mimeType = selected.mimeType
                val uri = selected.uri
                when ((target as AvatarTarget).ordinal) {
                    0 -> {
                        viewModel.updateAvatar(uri, mimeType)
                    }
                    1 -> {
                        viewModel.addAlbumPhoto(uri, mimeType)
                    }
                }
            }
            Unit
        }
        16 -> {
            val index = (param as Number).toInt()
            (target as UserProfileActions).onItemClick.invoke(arg as List<*>, index)
            Unit
        }
        17 -> {
            val text = param as String
            (arg as x0.u0_2<Any?>).setValue(false)
            (target as UserProfileViewModel).updateIntroduction(text)
            Unit
        }
        else -> {
            // The BooleanRef starts true and is shared with the observer, so the observer can tell
            // its first event apart from later ones.
            val firstEvent = Ref.BooleanRef()
            firstEvent.element = true
            val viewModel = arg as UserProfileViewModel
            val observer = c.g_2(5, firstEvent, viewModel)
            val owner = target as LifecycleOwner
            owner.lifecycle.addObserver(observer)
            a0.e2_2(22, owner, observer)
        }
    }

    /**
     * Fixes kind 1, so invoking with an id deletes that notification and then calls onRefreshList;
     * for example, invoking with "n1" deletes "n1" and then refreshes.
     */
    constructor(state: NotificationsViewModel, onRefreshList: () -> Unit)
        : this(1, state, onRefreshList)
}
