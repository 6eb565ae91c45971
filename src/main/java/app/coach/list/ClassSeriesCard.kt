/*
 * Draws one tappable card for a class series with up to three lines: the title, the dates with the
 * start time, and the venue. Null or blank parts are dropped, so lines shrink or disappear rather
 * than showing empty separators.
 */
package app.coach.list

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import app.coach.ClassSeries
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.ClickableCard

/** One class series of the coach: title, its date range and start time, and the venue. */
@Composable
fun ClassSeriesCard(series: ClassSeries, onClick: () -> Unit, modifier: Modifier) {
    val colors = LocalAppColors.current
    ClickableCard(modifier = modifier.fillMaxWidth(), onClick = onClick) {
        Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)) {
            // A null or blank title falls back to 课程.
            Text(series.title?.takeIf { it.isNotBlank() } ?: "课程", color = colors.textPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // With both dates this gives "first – end"; with one date only that date; with neither
            // an empty string.
            val dates = listOfNotNull(series.firstDate, series.endDate).joinToString(" – ")
            // An empty date string becomes null and is dropped, so a series with only startHm
            // shows just the time, and one with neither shows an empty line.
            Text(listOfNotNull(dates.ifBlank { null }, series.startHm).joinToString(" "), color = colors.textSecondary, maxLines = 1)
            // The venue line is left out when the venue name and district are both null or blank;
            // otherwise the remaining parts are joined with " · ".
            listOfNotNull(series.venueName, series.district).filter { it.isNotBlank() }.takeIf { it.isNotEmpty() }?.let {
                Text(it.joinToString(" · "), color = colors.textTertiary, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}
