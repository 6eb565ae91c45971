/*
 * A thin composable that passes every argument unchanged to renderCalendarDay, with callbacks as
 * the last argument.
 */
package app.partner

import androidx.compose.runtime.Composable
import java.time.LocalDate

/**
 * 日历中的单个日期格。
 */
@Composable
internal fun PartnerDayListContent(
    date: LocalDate,
    selected: Boolean,
    today: Boolean,
    enabled: Boolean,
    label: String,
    callbacks: () -> Unit,
) {
    renderCalendarDay(date, selected, today, enabled, label, callbacks)
}
