/*
 * Boolean checks over a LazyListState. Kinds 0 and 2 report whether the last visible item is
 * within four of the end. Kind 1 reports whether the list has moved from its top.
 */
package app.feed2

import androidx.compose.foundation.lazy.LazyListState

class ScrollStateLambda(
    private val kind: Int,
    private val state: LazyListState
) : () -> Boolean {
    override fun invoke(): Boolean {
        when (kind) {
            0 -> {
                val layoutInfo = state.layoutInfo
                val lastIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
                val threshold = layoutInfo.totalItemsCount
                // With 20 items this turns true once index 16 is visible, and it is false for an
                // empty list.
                return threshold > 0 && lastIndex >= threshold - 4
            }
            1 -> {
                return state.firstVisibleItemIndex > 0 || state.firstVisibleItemScrollOffset > 0
            }
            else -> {
                // Unlike kind 0 there is no empty-list guard: with 0 items, 0 >= -4 is true.
                return (state.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0) >= state.layoutInfo.totalItemsCount - 4
            }
        }
    }
}
