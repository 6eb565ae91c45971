package checkin

import java.time.LocalDate

/**
 * A plan's check-ins are kept as "dayIndex:date" entries (date as yyyy-MM-dd), so one list tells
 * which plan days are done and on which calendar days they were checked in.
 */
fun todayDateString(): String = LocalDate.now().toString()

/** Whether one of [entries] was checked in on [date]. */
fun containsDailyCheckin(date: String, entries: List<String>): Boolean =
    entries.any { it.substringAfter(':', "") == date }

/** [existing] with the check-in of plan day [dayIndex] on [date] added. */
fun buildDailyCheckinEntries(dayIndex: Int, date: String, existing: List<String>): List<String> =
    existing + "$dayIndex:$date"

/** The plan days that [entries] mark as done. */
fun parseIntSet(entries: List<String>): Set<Int> =
    entries.mapNotNull { it.substringBefore(':').trim().toIntOrNull() }.toSet()
