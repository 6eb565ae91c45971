package app.chat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.home.ui.HomeQuickFilterChip
import app.home.ui.QuickFilter
import app.theme.AppSpacing
import app.ui.components.ComposeHelpers

/**
 * The matches page's filter row: one chip per quick filter, then the chip that opens the detail
 * filter sheet, showing how many detail filters are set.
 */
@Composable
fun ItemListColumn(
    filters: ArrayList<HomeQuickFilterChip>,
    detailCount: Int,
    onToggle: (QuickFilter) -> Any?,
    onOpenSheet: () -> Any?,
    modifier: Modifier = Modifier,
) {
    LazyRow(modifier, contentPadding = PaddingValues(horizontal = AppSpacing.lg), horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
        items(filters.size) { index ->
            val chip = filters[index]
            ComposeHelpers.FilterOptionChip(chip.filter.label, chip.selected, { onToggle(chip.filter) }, enabled = chip.enabled)
        }
        item {
            ComposeHelpers.FilterOptionChip(if (detailCount > 0) "\u7b5b\u9009 \u00b7 $detailCount" else "\u7b5b\u9009", detailCount > 0, { onOpenSheet() })
        }
    }
}
