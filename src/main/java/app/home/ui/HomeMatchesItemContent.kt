/*
 * Renders one of two non-card items in the home matches list, chosen by kind: the quick filter
 * row, or a message for when the list is empty. It reads filter and availability data from
 * HomeMatchesPageState and passes every tap to HomeMatchesActions. It keeps no state of its own,
 * so what it shows follows entirely from the state and actions it was built with.
 */
package app.home.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Clear
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.Modifier
import app.chat.ui.ItemListColumn
import app.format.Dimens
import app.theme.AppSpacing
import app.ui.components.ComposeWidgets

@Stable
internal class HomeMatchesItemContent(
    private val state: HomeMatchesPageState,
    private val actions: HomeMatchesActions,
    // 0 renders the quick filter row, anything else the empty list message.
    private val kind: Int,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        when (kind) {
            0 -> {
                ItemListColumn(
                    filters = state.quickFilters,
                    detailCount = state.detailFilterCount,
                    onToggle = actions.onToggleQuickFilter,
                    onOpenSheet = actions.onOpenFilterSheet,
                    modifier = Modifier.padding(top = if (state.availability != null) AppSpacing.sectionGap else Dimens.ZeroDp)
                )
            }
            else -> {
                // hasFilters picks the message. With filters active, the only action is
                // onClearFilters. Without filters, the primary action is onCreateMatch and the
                // secondary action is onFindPartners.
                if (state.hasFilters) {
                    ComposeWidgets.SettingsItem(
                        title = "没有符合条件的球局",
                        subtitle = "换个条件试试，或者自己发起一场",
                        icon = Icons.Outlined.Clear,
                        action = "清除筛选",
                        onChange = { actions.onClearFilters() }
                    )
                } else {
                    ComposeWidgets.SettingsItem(
                        title = "还没有球局",
                        subtitle = "发起一场，球友都能看到",
                        action = "发起球局",
                        onChange = { actions.onCreateMatch() },
                        secondaryAction = "看看谁想打球",
                        onHandle = actions.onFindPartners
                    )
                }
            }
        }
    }
}
