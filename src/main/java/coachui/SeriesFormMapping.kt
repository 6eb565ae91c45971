/*
 * Fills the series edit form from a saved series and turns save failures into text; both message
 * helpers return the same ErrorMessages.userMessage string.
 */
package coachui

import app.coach.ClassSeries
import app.coach.ui2.ErrorMessages
import app.coach.ui2.SeriesForm
import java.time.LocalDate

/** The edit form filled from a saved series; missing values keep the form's defaults. */
fun ClassSeries.toForm(): SeriesForm {
    // Supplies the fallback for each field whose saved value is null or unreadable.
    val defaults = SeriesForm()
    // A startHm of "09:30" gives 9 and 30; "9" alone keeps the default minute.
    val hm = startHm?.split(":")
    // firstDate keeps its first ten characters and becomes null if it does not parse; missing
    // coordinates become 0.0; a whole fee of 120.0 shows as "120", while 120.5 stays "120.5".
    return SeriesForm(
        firstDate = firstDate?.let { runCatching { LocalDate.parse(it.take(10)) }.getOrNull() },
        startHour = hm?.getOrNull(0)?.trim()?.toIntOrNull() ?: defaults.startHour,
        startMinute = hm?.getOrNull(1)?.trim()?.toIntOrNull() ?: defaults.startMinute,
        durationMin = durationMin ?: defaults.durationMin,
        venueName = venueName.orEmpty(),
        district = district,
        city = city,
        cityCode = cityCode,
        locationRegion = locationRegion,
        latitude = latitude ?: 0.0,
        longitude = longitude ?: 0.0,
        title = title.orEmpty(),
        rosterMode = rosterMode ?: defaults.rosterMode,
        seats = studentSeats ?: defaults.seats,
        lessonCost = lessonCost ?: defaults.lessonCost,
        leaveCutoffHours = leaveCutoffHours ?: defaults.leaveCutoffHours,
        noShowDeduct = noShowDeduct ?: defaults.noShowDeduct,
        priorityHours = priorityHours ?: defaults.priorityHours,
        fee = fee?.let { if (it % 1.0 == 0.0) it.toLong().toString() else it.toString() }.orEmpty(),
        note = note.orEmpty(),
    )
}

/** The text shown under a field that the server rejected. */
fun fieldErrorMessage(error: Throwable): String = ErrorMessages.userMessage(error)

/** The toast for a failed save. */
fun toastMessage(error: Throwable): String = ErrorMessages.userMessage(error)
