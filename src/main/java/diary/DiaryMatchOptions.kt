/*
 * Each option carries a trimmed title and a venue that falls back to the district, plus a label
 * line built from the start time and venue.
 */
package diary

import app.format.DisplayFormat.formatEventTime
import com.cyrovia.app.model.MyMatchSummary
import java.time.ZoneId

/** Offers up to ten distinct past matches of the user as diary options, newest first. */
internal fun diaryMatchOptions(items: List<MyMatchSummary>): List<DiaryMatchOption> {
    // One clock reading serves both the past-only filter and every time label, so they agree.
    val now = System.currentTimeMillis()
    val zone = ZoneId.systemDefault()
    // Sorting before distinctBy keeps each repeated matchId's newest entry.
    return items
        .filter { it.matchId.isNotBlank() && it.startTime in 1..now }
        .filterNot { it.status.lowercase() in DiaryFileNames.hiddenStatuses }
        .sortedByDescending { it.startTime }
        .distinctBy { it.matchId }
        .take(10)
        .map { item ->
            val venue = item.venueName.trim().ifEmpty { item.district.trim() }
            // A blank venue is dropped from the label, leaving the time alone without a separator.
            DiaryMatchOption(item.matchId, item.title.trim().ifEmpty { "一起打球" }, item.startTime, item.endTime, venue,
                listOf(formatEventTime(item.startTime, now, zone), venue).filter { it.isNotBlank() }.joinToString(" · "))
        }
}
