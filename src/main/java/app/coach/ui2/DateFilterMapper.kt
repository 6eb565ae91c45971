/*
 * Maps a value against a fixed date, and the integer kind picks the conversion. Kinds 0 and 1
 * return edited form copies, kind 2 returns a Boolean, and kind 3 returns the date or null. Any
 * other kind delegates to WeekdayHelper.
 */
package app.coach.ui2

import app.feature.match.CreateMatchForm
import app.util.WeekdayHelper
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

class DateFilterMapper(
    private val kind: Int,
    private val date: LocalDate,
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val spec = value as SeriesForm
                return spec.copy(firstDate = date)
            }
            // Keeps the start's local time of day in the system zone but moves it onto the date,
            // so a start at 18:30 becomes 18:30 on the date.
            1 -> {
                val form = value as CreateMatchForm
                val millis = form.startMillis
                val zone = ZoneId.systemDefault()
                val instant = date.atTime(Instant.ofEpochMilli(millis).atZone(zone).toLocalTime())
                    .atZone(zone)
                    .toInstant()
                    .toEpochMilli()
                return form.copy(startMillis = instant)
            }
            // This is true when the value falls on or before the date, including the same day.
            2 -> {
                val d = value as LocalDate
                return !d.isAfter(date)
            }
            // Both month and year must match: the same month in another year gives null.
            3 -> {
                val d = value as LocalDate
                return if (d.monthValue != date.monthValue || d.year != date.year) null else d
            }
            else -> {
                val s = value as String
                return WeekdayHelper.atDate(s, date)
            }
        }
    }
}
