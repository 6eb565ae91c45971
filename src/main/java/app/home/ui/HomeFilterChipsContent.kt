/*
 * Renders one row of home filter chips and reports each pick to onChange as a copy of the current
 * HomeDetailFilter with one field replaced. kind picks the row. Each row starts with a reset chip
 * that delegates to HomeFilterResetAction. That class numbers its kinds one higher than this one,
 * because its kind 0 clears the date.
 */
package app.home.ui

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import app.feature.match.BookingMode
import app.ui.components.ComposeHelpers

/**
 * 首頁詳細篩選的 chip 列內容：kind 0 為類型、1 為預約模式、其他為等級；
 * 每列先放「不限」，再列出各選項。
 */
class HomeFilterChipsContent(
    private val kind: Int,
    private val filter: HomeDetailFilter,
    private val onChange: Function1<HomeDetailFilter, Unit>,
) {

    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke(scope: FlowRowScope) {
        when (kind) {
            0 -> {
                // The reset chip shows as selected exactly when the field is null, so it and the
                // option chips never show as selected together.
                val anyType = filter.type == null
                // Passes kind 1 so the reset clears type; kind 0 there would clear the date
                // instead.
                ComposeHelpers.FilterOptionChip("不限", anyType, HomeFilterResetAction(1, filter, onChange))
                for (matchType in MatchType.entries) {
                    ComposeHelpers.FilterOptionChip(matchType.label, filter.type == matchType, { onChange(filter.copy(type = matchType)) })
                }
            }
            1 -> {
                ComposeHelpers.FilterOptionChip("不限", filter.bookingMode == null, HomeFilterResetAction(2, filter, onChange))
                for (mode in BookingMode.entries) {
                    ComposeHelpers.FilterOptionChip(mode.label, filter.bookingMode == mode, { onChange(filter.copy(bookingMode = mode)) })
                }
            }
            else -> {
                val level = filter.level == null
                ComposeHelpers.FilterOptionChip("不限", level, HomeFilterResetAction(3, filter, onChange))
                for (level2 in SkillLevel.entries) {
                    // HomeUiActionLambda kind 0 copies the filter with level set to level2, the
                    // same effect as the inline copies in the other two rows.
                    ComposeHelpers.FilterOptionChip(level2.label, filter.level == level2, { HomeUiActionLambda(onChange, filter, level2, 0).invoke() })
                }
            }
        }
    }
}
