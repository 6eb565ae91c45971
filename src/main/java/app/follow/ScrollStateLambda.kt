/*
 * Computes scroll-derived values from a LazyListState by kind: Booleans for the near-end, scrolled
 * and at-top checks, and the viewport height as an Int. Callers must cast the Any result to match
 * the kind.
 */
package app.follow

import androidx.compose.foundation.lazy.LazyListState

/**
 * 根据列表滚动状态计算的派生值
 */
internal class ScrollStateLambda(
    private val listState: LazyListState,
    private val kind: Int
) : () -> Any {

    override fun invoke(): Any {
        return when (kind) {
            // With 20 items, a last visible index of 15 gives true and 14 gives false; when no
            // items are visible, the index counts as 0.
            0 -> {
                // 距离末尾 5 项以内
                val layoutInfo = listState.layoutInfo
                val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
                val totalItemsCount = layoutInfo.totalItemsCount
                totalItemsCount > 0 && lastVisibleIndex >= totalItemsCount - 5
            }
            1 -> listState.layoutInfo.viewportSize.height
            2 -> listState.firstVisibleItemIndex > 0 || listState.firstVisibleItemScrollOffset > 0
            3 -> listState.firstVisibleItemIndex == 0 && listState.layoutInfo.totalItemsCount > 0
            // This check has no guard on the total count, so an empty list gives 0 >= -2, which is
            // true.
            4 -> {
                val lastVisibleIndex = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
                lastVisibleIndex >= listState.layoutInfo.totalItemsCount - 2
            }
            else -> {
                val layoutInfo = listState.layoutInfo
                val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
                val totalItemsCount = layoutInfo.totalItemsCount
                totalItemsCount > 0 && lastVisibleIndex >= totalItemsCount - 2
            }
        }
    }
}
