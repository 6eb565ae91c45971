package app.home.ui

import app.action.DispatchLambda
import app.chat.ui2.ChatMessage
import app.chat.ui2.ChatUiState
import app.chat.ui2.MessageAction
import app.chat.ui2.setSwitchValue
import app.chat.ui2.setToggleValue
import app.di.factory.NavigationAction
import app.ui.callbacks.NotificationsUiState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.cyrovia.app.feature.home.HomeViewModel
import com.cyrovia.app.feature.messages.ChatListViewModel
import com.cyrovia.app.feature.messages.MessageBadgeViewModel
import com.cyrovia.app.feature.notifications.NotificationsViewModel
import java.util.NoSuchElementException
import x0.y0_2

/** 多個畫面共用的無參數動作；kind 決定 first/second/third 的用途。 */
class HomeUiActionLambda(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int,
) : Function0<Any> {

    /**
     * These constructors put arguments into the slots kinds 6 and 7 expect; onOpen and onSelect
     * land in first.
     */
    constructor(visible: MutableState<Boolean>, uiState: MutableState<ChatUiState>, onOpen: Function1<String, Unit>?) : this(onOpen, visible, uiState, 6)
    constructor(value: String?, onSelect: Function1<String, Unit>, visible: MutableState<Boolean>) : this(onSelect, value, visible, 7)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any {
        // Each kind fixes the types of first, second and third; a mismatch throws
        // ClassCastException only when invoked.
        when (kind) {
            0 -> {
                val onChange = first as Function1<HomeDetailFilter, Unit>
                val filter = second as HomeDetailFilter
                // third may be null, which clears the level just as the 不限 chip does.
                onChange(filter.copy(level = third as SkillLevel?))
                return Unit
            }
            1 -> {
                // 依第一個狀態的索引是否為 0，取 second 或 third 的值
                val source = first as e0.e_2
                // Both states must hold Numbers; this kind returns a Float instead of Unit.
                return ((if (source.j() == 0) (second as State<*>).value else (third as State<*>).value) as Number).toFloat()
            }
            2 -> {
                // 關閉後，若「附近」篩選已開啟卻沒有定位，則取消該篩選
                (second as MutableState<Boolean>).value = false
                val state = third as MutableState<HomeUiState>
                val nearby = QuickFilter.Nearby
                // Both checks are needed, since toggling while Nearby is off would switch it on.
                if (nearby in state.value.quickFilters && state.value.gpsLatLng == null) {
                    (first as HomeViewModel).toggleQuickFilter(nearby)
                }
                return Unit
            }
            3 -> {
                (first as Function2<Any, Any, Unit>).invoke(
                    (second as y0_2).f(),
                    (third as y0_2).f(),
                )
                return Unit
            }
            4 -> {
                (first as DispatchLambda).invoke(second as ChatMessage, third as MessageAction)
                return Unit
            }
            5 -> {
                // 切換展開狀態
                val u0 = second as MutableState<Boolean>
                if (u0.value) {
                    u0.value = false
                    val requester = third as o1.n_2
                    // A failure from b() is dropped, and the collapsed state still stands.
                    runCatching { requester.b() }
                } else {
                    u0.value = true
                    o1.g_2.a(first as o1.g_2)
                }
                return Unit
            }
            6 -> {
                val visible = second as MutableState<Boolean>; val state = third as MutableState<ChatUiState>
                visible.value = false
                // The state is hidden first; no callback fires when circleId or the callback is
                // null.
                state.value.circleId?.let { id -> (first as Function1<String, Unit>?)?.invoke(id) }
                return Unit
            }
            7 -> {
                val x_value = second as String?
                setToggleValue(third as MutableState<Boolean>, false)
                // A null value still turns the toggle off but skips the callback.
                if (x_value != null) (first as Function1<String, Unit>).invoke(x_value)
                return Unit
            }
            8 -> {
                (second as MutableState<Boolean>).value = false
                o1.g_2.a(first as o1.g_2)
                setSwitchValue(third as MutableState<Boolean>, true)
                return Unit
            }
            9 -> {
                (first as ChatListViewModel).refresh()
                (second as MutableState<String?>).value?.let { roomId -> (third as MessageBadgeViewModel).refreshUnread(roomId) }
                return Unit
            }
            10 -> {
                val outline = first as kotlin.jvm.internal.Ref.ObjectRef<Any?>
                val shape = (second as v.h_2).r
                val scope = third as i2.g0_2
                outline.element = shape.l(scope.b.c(), scope.layoutDirection, scope)
                return Unit
            }
            11 -> {
                val u1 = third as MutableState<NotificationsUiState>
                // In edit mode this leaves edit mode instead of navigating.
                if (u1.value.isEditMode) (first as NotificationsViewModel).toggleEditMode()
                else (second as NavigationAction).invoke()
                return Unit
            }
            12 -> {
                // This only builds the message text; nothing is thrown here.
                return "Attempting to assign conflicting values '$first' and '$second' to field '${((third as r8.b_2).c as uh.m_2).c}'"
            }
            else -> {
                // 依序恢復已完全可見的請求，直到遇到仍不可見者
                val node = first as x.t_2
                val requests = node.s
                while (true) {
                    val vector = requests.a
                    if (!vector.n()) break
                    if (vector.m()) throw NoSuchElementException("MutableVector is empty.")
                    // The last element is checked and then removed, so requests resume from the
                    // end backwards.
                    val index = vector.d - 1
                    // Null bounds do not stop the loop; that request is resumed.
                    val bounds = (vector.b[index] as x.s_2).a.invoke() as p1.d_2?
                    if (if (bounds == null) false else !node.L0(bounds, node.w)) break
                    (vector.p(vector.d - 1) as x.s_2).b.resumeWith(Result.success(Unit))
                }
                if (node.v) {
                    val focused = node.K0()
                    if (focused != null && node.L0(focused, node.w)) node.v = false
                }
                (second as x.o2_2).e = x.t_2.J0(node, third as x.p)
                return Unit
            }
        }
    }
}
