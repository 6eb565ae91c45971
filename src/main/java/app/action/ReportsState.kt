/*
 * Immutable snapshot of the reports screen; the defaults describe a first load in progress with no
 * items and no error.
 */
package app.action

import com.cyrovia.app.data.repository.MyReportItem

// 不可变的页面状态，由 ViewModel 通过 StateFlow 暴露
data class ReportsState(
    val loading: Boolean = true,             // 首次加载中
    val refreshing: Boolean = false,         // 刷新中
    val error: String? = null,               // 错误信息
    val items: List<MyReportItem> = emptyList(),
    val hasMore: Boolean = false,            // 还有下一页
    val loadingMore: Boolean = false,        // 加载下一页中
) {
    /**
     * Prints the label MyReportsState, not the class name ReportsState.
     */
    override fun toString(): String =
        "MyReportsState(loading=$loading, refreshing=$refreshing, error=$error, items=$items, " +
            "hasMore=$hasMore, loadingMore=$loadingMore)"
}
