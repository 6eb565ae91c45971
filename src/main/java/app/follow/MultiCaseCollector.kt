/*
 * Dispatches each emitted value by kind and casts primary and secondary to whatever that branch
 * needs, so a collector only works with the pairing its creator supplied; a mismatch throws
 * ClassCastException. The branches handle tab selection, predicate filtering, press interactions,
 * chat and badge updates, and partner paging. The file-level suppression lets the code reach
 * declarations that normal visibility rules would hide.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.follow

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import app.follow2.FollowListType
import app.mymatches.MapPresenter
import app.mymatches.MyMatchesTab
import app.partner.PartnerPageState
import com.cyrovia.app.data.repository.ChatListRealtimeUpdate
import com.cyrovia.app.feature.messages.ChatListViewModel
import com.cyrovia.app.feature.messages.MessageBadgeViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException
import kotlinx.coroutines.launch

/**
 * 按 kind 分派处理的流收集器，primary / secondary 为各分支捕获的对象
 */
internal class MultiCaseCollector(
    private val kind: Int,
    private val primary: Any?,
    private val secondary: Any?
) : FlowCollector<Any?> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (kind) {
            // The value is a page index into secondary, so that list must follow page order and
            // the index must stay within its bounds; index 1 selects the second list type.
            0 -> {
                // 页面切换后通知选中的 Tab
                val index = (value as Number).toInt()
                (primary as FollowCallbacks).onSelectTab((secondary as List<*>)[index] as FollowListType)
            }
            // Each event sets the flag to true before passing its c_3 field to secondary.i;
            // nothing here resets the flag.
            1 -> {
                val event = value as c.b_2
                (primary as MutableState<Boolean>).value = true
                (secondary as x0.x0_2).i(event.c_3)
            }
            // Only the leading run of passing values goes downstream: with a predicate of value
            // below 3, the sequence 1, 2, 5, 1 forwards just 1 and 2.
            2 -> {
                // 条件成立时向下游转发，否则终止收集
                if ((primary as suspend (Any?) -> Boolean).invoke(value)) {
                    (secondary as FlowCollector<Any?>).emit(value)
                } else {
                    throw AbortFlowException(this)
                }
            }
            // A coroutine is launched only when N holds for both the current and the target values
            // and f gives different results for them; otherwise animatable.f is called directly
            // with the wrapped target.
            3 -> {
                val target = (value as p1.c_2).a
                val animatable = primary as u.d_2
                if (com.google.android.gms.internal.cast.n_2.N((animatable.d() as p1.c_2).a)
                    && com.google.android.gms.internal.cast.n_2.N(target)
                    && p1.c_2.f((animatable.d() as p1.c_2).a) != p1.c_2.f(target)
                ) {
                    (secondary as CoroutineScope).launch(
                        block = c2.b0_2(animatable, target, null, 2) as suspend CoroutineScope.() -> Unit
                    )
                } else {
                    animatable.f(p1.c_2(target))
                }
            }
            // On Press, node.i is built from node.h once and then cached, and the object returned
            // by its a(node) call is kept in node.j; Release and Cancel both call d() on that
            // object if one is present.
            4 -> {
                val interaction = value as Interaction
                val node = primary as s0.a_2
                if (interaction is PressInteraction.Press) {
                    var container = node.i
                    if (container == null) {
                        container = s0.u_2.a(node.h)
                        node.i = container
                    }
                    val rippleView = container.a(node)
                    rippleView.b(
                        interaction,
                        node.d,
                        node.l,
                        node.m,
                        (node.f.value as q1.w_2).a,
                        (node.g.value as s0.g_2).d,
                        node.n
                    )
                    node.j.value = rippleView
                } else if (interaction is PressInteraction.Release) {
                    (node.j.value as s0.o_2?)?.d()
                } else if (interaction is PressInteraction.Cancel) {
                    (node.j.value as s0.o_2?)?.d()
                } else {
                    val scope = secondary as CoroutineScope
                    node.c.p(interaction, scope)
                }
            }
            // Press interactions go to L0 when node.w is set and to x.a otherwise; all other
            // interactions go to node.t, which is built once from node.p and node.s and then
            // cached.
            5 -> {
                val interaction = value as Interaction
                val node = primary as s0.q_2
                if (interaction is PressInteraction) {
                    if (node.w) {
                        node.L0(interaction)
                    } else {
                        node.x.a(interaction)
                    }
                } else {
                    val scope = secondary as CoroutineScope
                    var stateLayer = node.t
                    if (stateLayer == null) {
                        stateLayer = b0.w_2(node.p, node.s)
                        i2.f_2.n(node)
                        node.t = stateLayer
                    }
                    stateLayer.p(interaction, scope)
                }
            }
            // Two presses followed by one release leave the count at 1, so the node still counts
            // as pressed; node.q is written and i2.f_2.o is called only when the pressed flag
            // flips.
            6 -> {
                // 统计按下次数，决定是否处于按下状态
                val interaction = value as Interaction
                val pressCount = primary as Ref.IntRef
                if (interaction is PressInteraction.Press) {
                    pressCount.element++
                } else if (interaction is PressInteraction.Release) {
                    pressCount.element--
                } else if (interaction is PressInteraction.Cancel) {
                    pressCount.element--
                }
                val pressed = pressCount.element > 0
                val node = secondary as t0.l0_2
                if (node.q != pressed) {
                    node.q = pressed
                    i2.f_2.o(node)
                }
            }
            // An update is applied only while the view model's current user id equals the captured
            // one, so updates that arrive after that id changes, or while it is null, are dropped.
            7 -> {
                val update = value as ChatListRealtimeUpdate
                val viewModel = primary as ChatListViewModel
                val currentUserId = viewModel._currentUserId.value
                val userId = secondary as String
                if (currentUserId == userId) {
                    viewModel.applyRealtimeChatUpdate(userId, update)
                }
            }
            // The emitted value is ignored, and a null conversation id makes each emission a
            // no-op.
            8 -> {
                val conversationId = primary as String?
                if (conversationId != null) {
                    (secondary as MessageBadgeViewModel).clearUnreadLocally(conversationId)
                }
            }
            // The value is ignored, so each emission re-selects the same captured tab.
            9 -> {
                (primary as MapPresenter).onTabSelected(secondary as MyMatchesTab)
            }
            else -> {
                // 满足条件时触发加载更多
                val state = (primary as MutableState<PartnerPageState>).value
                // An empty list, a load in flight or hasMore being false blocks the trigger; the
                // loader lambda is read at emission time, so the most recently stored one runs.
                if (state.hasMore && !state.isLoadingMore && !state.isLoading && state.items.isNotEmpty()) {
                    (secondary as MutableState<() -> Unit>).value.invoke()
                }
            }
        }
    }
}
