/*
 * Packs many screens' no-argument click handlers into one Function0: three untyped slots plus a
 * kind tag, with invoke casting the slots to whatever the chosen branch expects. Callers must pair
 * each kind with slots of matching types, or invoke throws ClassCastException at click time. The
 * secondary constructors fix the slot order for kinds 6 and 7. Kind 1 returns a Float; every other
 * branch returns Unit.
 */
package app.home.ui

import app.action.DispatchLambda
import app.chat.ui2.ChatUiState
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
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester

/** 多個畫面共用的無參數動作；kind 決定 first/second/third 的用途。 */
class HomeUiActionLambda(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int,
) : Function0<Any> {

    /**
     * Builds kind 6: onOpen goes to first, visible to second and uiState to third.
     */
    constructor(visible: MutableState<Boolean>, uiState: MutableState<ChatUiState>, onOpen: Function1<String, Unit>?) : this(onOpen, visible, uiState, 6)
    /**
     * Builds kind 7: onSelect goes to first, the possibly null value to second and the visibility
     * flag to third.
     */
    constructor(value: String?, onSelect: Function1<String, Unit>, visible: MutableState<Boolean>) : this(onSelect, value, visible, 7)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val onChange = first as Function1<HomeDetailFilter, Unit>
                val filter = second as HomeDetailFilter
                // third may be null, which clears the level and gives the same result as the row's
                // reset chip.
                onChange(filter.copy(level = third as SkillLevel?))
                return Unit
            }
            1 -> {
                // 依第一個狀態的索引是否為 0，取 second 或 third 的值
                val source = first as PagerState
                // The chosen State must hold a Number. For example, on page 0 with second holding
                // 12 the result is 12.0f; any other page reads third.
                return ((if (source.currentPage == 0) (second as State<*>).value else (third as State<*>).value) as Number).toFloat()
            }
            2 -> {
                // 關閉後，若「附近」篩選已開啟卻沒有定位，則取消該篩選
                (second as MutableState<Boolean>).value = false
                val state = third as MutableState<HomeUiState>
                val nearby = QuickFilter.Nearby
                // This check reads the state after the sheet flag has been cleared.
                // toggleQuickFilter runs only while Nearby is selected and gpsLatLng is null.
                if (nearby in state.value.quickFilters && state.value.gpsLatLng == null) {
                    (first as HomeViewModel).toggleQuickFilter(nearby)
                }
                return Unit
            }
            // Reads both counters' int values at click time and passes them, in order, to the
            // two-argument callback.
            3 -> {
                (first as Function2<Any, Any, Unit>).invoke(
                    (second as MutableIntState).intValue,
                    (third as MutableIntState).intValue,
                )
                return Unit
            }
            // Forwards second and third unchanged to the dispatch lambda.
            4 -> {
                (first as DispatchLambda).invoke(second, third)
                return Unit
            }
            5 -> {
                // 切換展開狀態
                val u0 = second as MutableState<Boolean>
                // Collapsing requests focus on third, and runCatching absorbs the exception
                // requestFocus can throw when the requester is not attached; expanding clears
                // focus instead.
                if (u0.value) {
                    u0.value = false
                    val requester = third as FocusRequester
                    runCatching { requester.requestFocus() }
                } else {
                    u0.value = true
                    (first as FocusManager).clearFocus()
                }
                return Unit
            }
            6 -> {
                val visible = second as MutableState<Boolean>; val state = third as MutableState<ChatUiState>
                // The dialog is hidden first; the callback runs only when both it and circleId are
                // non-null, and it receives that id.
                visible.value = false
                state.value.circleId?.let { id -> (first as Function1<String, Unit>?)?.invoke(id) }
                return Unit
            }
            7 -> {
                // The visibility flag is cleared even when the value is null; in that case
                // onSelect is skipped.
                val x_value = second as String?
                (third as MutableState<Boolean>).setToggleValue(false)
                if (x_value != null) (first as Function1<String, Unit>).invoke(x_value)
                return Unit
            }
            // Hides the flag in second, clears focus, then sets third to true through
            // setSwitchValue, in that order.
            8 -> {
                (second as MutableState<Boolean>).value = false
                (first as FocusManager).clearFocus()
                (third as MutableState<Boolean>).setSwitchValue(true)
                return Unit
            }
            // Refreshes the chat list, then refreshes the unread count only when a room id is
            // currently selected.
            9 -> {
                (first as ChatListViewModel).refresh()
                (second as MutableState<String?>).value?.let { roomId -> (third as MessageBadgeViewModel).refreshUnread(roomId) }
                return Unit
            }
            // Kinds 10 and 12 and the else branch were library lambdas (a background node's
            // outline, a serializer's conflict message, bring-into-view bookkeeping) that R8
            // merged into this class; their targets are private to the libraries. The app
            // creates only kinds 0-9 and 11.
            11 -> {
                val u1 = third as MutableState<NotificationsUiState>
                // In edit mode a click only leaves edit mode; navigation through second happens
                // only outside edit mode.
                if (u1.value.isEditMode) (first as NotificationsViewModel).toggleEditMode()
                else (second as NavigationAction).invoke()
                return Unit
            }
            else -> return Unit
        }
    }
}
