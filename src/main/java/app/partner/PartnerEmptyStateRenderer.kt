package app.partner

import androidx.compose.runtime.Composable
import app.ui.components.ComposeWidgets
import app.ui.classsession.ClassSessionHelpers
import app.ui.screens3.ScreenHelpers
import com.cyrovia.app.util.getGroupsIcon

/**
 * 搭子列表的空态与错误态：kind 0=加载失败，1=当天无人，其他=没有其他人公开。
 */
internal class PartnerEmptyStateRenderer(
    private val callbacks: PartnerPageActions,
    private val kind: Int,
) {
    @Composable
    operator fun invoke() {
    // Every kind except 0 and 1 shows the "no one else public" state.
    when (kind) {
        // Only the error state is marked destructive. Retrying triggers onRefresh.
        0 ->
            // 加载失败：可重试。
            ComposeWidgets.SettingsItem(
                title = "加载失败",
                subtitle = "网络不太稳定，请稍后重试",
                leadingIcon = ClassSessionHelpers.getCloudOffIcon(),
                trailing = "重试",
                onClick = callbacks.onRefresh,
                isDestructive = true,
            )
        // onResetFilters clears the day filter so everyone can be shown.
        1 ->
            // 当天无人：可清除筛选看全部。
            ComposeWidgets.SettingsItem(
                title = "这天还没有人想打",
                subtitle = "换一天看看",
                leadingIcon = ScreenHelpers.getEventBusyIcon(),
                trailing = "看全部",
                onClick = callbacks.onResetFilters,
            )
        else ->
            // 只有自己公开：引导去看球局。
            ComposeWidgets.SettingsItem(
                title = "还没有其他人公开",
                subtitle = "你已经在列表里了，有人公开后会出现在这里",
                leadingIcon = getGroupsIcon(),
                trailing = "看看球局",
                onClick = callbacks.onGoMatches,
            )
    }
}
}
