/*
 * Builds and filters the calendar days a play intent can name, all measured against today in one
 * fixed zone. Dates travel as ISO strings, and parseDate turns them into LocalDate with null on
 * failure, so callers reject, drop or echo bad input. The window check and the default day list
 * share PLAY_INTENT_WINDOW_DAYS as their length.
 */
package app.partner

import com.cyrovia.app.data.remote.model.PlayIntentDay
import com.cyrovia.app.data.remote.model.PlayIntentModelsKt
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit

object PlayIntentDates {

/**
 * Fixing the zone makes today() independent of the device's default zone.
 */
val appZone: ZoneId = ZoneId.of("Asia/Shanghai")

val weekdayLabels: List<String> =
    listOf("\u4e00", "\u4e8c", "\u4e09", "\u56db", "\u4e94", "\u516d", "\u65e5")

/**
 * Pairs each window day's ISO string with its relative label, starting at today.
 */
fun defaultDays(): ArrayList<PlayIntentDay> {
    val today = today()
    val days = nextThirtyDays(today)
    return days.mapTo(ArrayList(days.size)) { day ->
        val date = day.toString()
        PlayIntentDay(date, describeDay(date, today))
    }
}

/**
 * Unparsable text is never selectable.
 */
fun isSelectable(date: String, today: LocalDate): Boolean {
    val parsed = parseDate(date)
    if (parsed != null) {
        return isWithinThirtyDays(parsed, today)
    } else {
        return false
    }
}

fun isWithinThirtyDays(date: LocalDate, today: LocalDate): Boolean {
    // Half-open range: today counts, but today plus the window length does not.
    return !date.isBefore(today) && date.isBefore(today.plusDays(PlayIntentModelsKt.PLAY_INTENT_WINDOW_DAYS.toLong()))
}

fun describeDay(date: String, today: LocalDate): String {
    val parsed = parseDate(date) ?: return date
    // Negative for past dates, so those fall to the month/day branch; e.g. today Monday and parsed
    // the next Wednesday gives 2, picking index 3-1=2 of weekdayLabels.
    val dayOffset = ChronoUnit.DAYS.between(today, parsed)
    return if (dayOffset == 0L) "\u4eca\u5929" else if (dayOffset == 1L) "\u660e\u5929" else if (dayOffset in 2L until 7L) weekdayLabels[parsed.dayOfWeek.value - 1] else formatMonthDay(parsed)
}

fun formatMonthDay(localDate: LocalDate): String {
    // No zero padding, so March 5 becomes 3/5.
    return "${localDate.monthValue}/${localDate.dayOfMonth}"
}

// Returns null when the trimmed text is not an ISO-8601 date.
fun parseDate(dateString: String): LocalDate? {
    return runCatching { LocalDate.parse(dateString.trim()) }.getOrNull()
}

fun today(): LocalDate {
    return LocalDate.now(appZone)
}

// Drops unparsable and past dates, then removes duplicates and sorts ascending.
fun normalizeDates(dates: Collection<String>, today: LocalDate): ArrayList<String> {
    val normalized = ArrayList<LocalDate>()
    for (element in dates) {
        val filteredElement = parseDate(element)?.takeIf { !it.isBefore(today) }
        if (filteredElement != null) {
            normalized.add(filteredElement)
        }
    }
    // distinct runs before sorting, so repeated days collapse to one entry.
    val sortedDates = normalized.distinct().sorted()
    return sortedDates.mapTo(ArrayList(sortedDates.size)) { it.toString() }
}

// On Sunday only today; otherwise the coming Saturday and Sunday.
fun weekendDates(today: LocalDate): List<String> {
    if (today.dayOfWeek == DayOfWeek.SUNDAY) {
        return listOf(today.toString())
    }
    // Saturday's value 6 minus today's value; e.g. Wednesday (3) adds 3 days, Saturday adds 0.
    val saturday = today.plusDays((DayOfWeek.SATURDAY.value - today.dayOfWeek.value).toLong())
    return listOf(saturday.toString(), saturday.plusDays(1L).toString())
}

fun nextThirtyDays(baseDate: LocalDate): ArrayList<LocalDate> {
    // Starts at offset 0, so baseDate itself is the first day.
    val range = 0 until PlayIntentModelsKt.PLAY_INTENT_WINDOW_DAYS
    val days = ArrayList<LocalDate>(range.count())
    for (offset in range) {
        days.add(baseDate.plusDays(offset.toLong()))
    }
    return days
}
}
