package app.partner

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors
import app.theme.LocalAppTypography
import java.time.LocalDate

/** The date calendar of the play-intent and partner sheets: the 30 selectable days from today. */
object CalendarComposables {

    /**
     * Weeks from Monday to Sunday over the 30 days starting today; days outside that window are
     * shown disabled. A tap on a day hands its ISO date to [onToggle]; [displayByDate] adds a
     * small label under the day.
     */
    @Composable
    fun DateCalendar(
        selected: Set<String>,
        onToggle: (String) -> Unit,
        displayByDate: Map<String, String>,
        today: LocalDate,
    ) {
        val colors = LocalAppColors.current
        val typography = LocalAppTypography.current
        val days = PlayIntentDates.nextThirtyDays(today)
        // The grid starts on the Monday of today's week, so each column is one weekday.
        val start = today.minusDays((today.dayOfWeek.value - 1).toLong())
        val end = days.last()
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Row(modifier = Modifier.fillMaxWidth()) {
                for (label in PlayIntentDates.weekdayLabels) {
                    Text(label, modifier = Modifier.weight(1f), color = colors.textSecondary, style = typography.caption, textAlign = TextAlign.Center)
                }
            }
            var weekStart = start
            while (!weekStart.isAfter(end)) {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    for (offset in 0L until 7L) {
                        val date = weekStart.plusDays(offset)
                        val key = date.toString()
                        Column(modifier = Modifier.weight(1f)) {
                            PartnerDayListContent(
                                date,
                                selected.contains(key),
                                date == today,
                                PlayIntentDates.isSelectable(key, today),
                                displayByDate[key] ?: "",
                            ) { onToggle(key) }
                        }
                    }
                }
                weekStart = weekStart.plusDays(7L)
            }
        }
    }
}

/**
 * One day cell: the day of month and its label, filled when selected, outlined in text colour
 * when it is today, and not clickable when disabled.
 */
@Composable
internal fun renderCalendarDay(
    date: LocalDate,
    selected: Boolean,
    today: Boolean,
    enabled: Boolean,
    label: String,
    onClick: () -> Unit,
) {
    val colors = LocalAppColors.current
    val typography = LocalAppTypography.current
    val textColor = when {
        !enabled -> colors.textTertiary
        selected -> colors.onPrimary
        else -> colors.textPrimary
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .clip(RoundedCornerShape(8.dp))
            .background(if (selected) colors.primary else if (today) colors.fillTonal else colors.surface)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(2.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(date.dayOfMonth.toString(), color = textColor, style = typography.bodyStrong)
        if (label.isNotEmpty()) {
            Text(label, color = textColor, style = typography.caption, maxLines = 1)
        }
    }
}
