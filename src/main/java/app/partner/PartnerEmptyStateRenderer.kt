/*
 * Renders one placeholder row for the buddy list as a SettingsItem whose action button calls a
 * different page action in each branch.
 */
package app.partner

import androidx.compose.runtime.Composable
import app.ui.components.ComposeWidgets
import app.ui.classsession.ClassSessionHelpers
import app.ui.screens3.ScreenHelpers
import app.ui.icons.AppIcons

/**
 * 搭子列表的空态与错误态：kind 0=加载失败，1=当天无人，其他=没有其他人公开。
 */
internal class PartnerEmptyStateRenderer(
    private val callbacks: PartnerPageActions,
    private val kind: Int,
) {
    /**
     * Because invoke is a composable operator, an instance can be called like a composable
     * function; kind is fixed at construction, so recomposing the same instance always shows the
     * same state.
     */
    @Composable
    operator fun invoke() {
    // Kind is matched exactly, so any value besides 0 and 1, negatives included, shows the
    // nobody-else-public state.
    when (kind) {
        // Retrying triggers onRefresh.
        0 ->
            // 加载失败：可重试。
            ComposeWidgets.SettingsItem(
                title = "加载失败",
                subtitle = "网络不太稳定，请稍后重试",
                icon = ClassSessionHelpers.getCloudOffIcon(),
                action = "重试",
                onChange = callbacks.onRefresh,
            )
        1 ->
            // 当天无人：可清除筛选看全部。
            ComposeWidgets.SettingsItem(
                title = "这天还没有人想打",
                subtitle = "换一天看看",
                icon = ScreenHelpers.getEventBusyIcon(),
                action = "看全部",
                onChange = callbacks.onResetFilters,
            )
        else ->
            // 只有自己公开：引导去看球局。
            ComposeWidgets.SettingsItem(
                title = "还没有其他人公开",
                subtitle = "你已经在列表里了，有人公开后会出现在这里",
                icon = AppIcons.getGroupsIcon(),
                action = "看看球局",
                onChange = callbacks.onGoMatches,
            )
    }
}
}
