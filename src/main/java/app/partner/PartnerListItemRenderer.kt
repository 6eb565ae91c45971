/*
 * Draws one fixed, non-person row of the buddy list from the shared page state and actions. Each
 * branch hands state and callbacks to a separate composable and only adds the row's padding.
 */
package app.partner

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.region.ShowPartnerSettings
import app.theme.AppSpacing
import app.ui.components.ComposeHelpers

/**
 * 搭子列表中的固定条目：kind 0=设置卡，1=筛选栏，其他=安全提示。
 */
internal class PartnerListItemRenderer(
    private val state: PartnerPageState,
    private val callbacks: PartnerPageActions,
    private val kind: Int,
) {
    @Composable
    operator fun invoke() {
    when (kind) {
        // The settings card gets horizontal screen padding only.
        0 -> ShowPartnerSettings(state = state, callbacks = callbacks, modifier = Modifier.padding(horizontal = AppSpacing.screenHorizontal))
        // The filter bar gets top padding only and no horizontal inset, unlike the other two rows.
        1 -> MatchFilterUi.ShowMatchFilter(state = state, callbacks = callbacks, modifier = Modifier.padding(top = AppSpacing.sectionTop))
        else -> {
            // 仅可编辑时显示「设置」入口。
        val edit = state.safetyEditable
        // The trailing label and click handler are both null when safetyEditable is false, so the
        // watermark then has no tappable entry.
        ComposeHelpers.ShowSafetyWatermark(
            text = state.safetyText,
            modifier = Modifier.padding(start = AppSpacing.screenHorizontal, top = AppSpacing.sectionTop, end = AppSpacing.screenHorizontal),
            trailing = if (edit) "设置 ›" else null,
            onClick = if (edit) callbacks.onEditSafety else null,
        )
        }
    }
}
}
