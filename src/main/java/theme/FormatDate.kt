package theme

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A date in milliseconds as year-month-day, e.g. 2026-03-01. */
fun formatDate(millis: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(millis))
