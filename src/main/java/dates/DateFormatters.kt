package dates

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** A date-and-time formatter in the device's zone, kept across recompositions. */
@Composable
fun rememberDateFormatter(): DateTimeFormatter =
    remember { DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneId.systemDefault()) }
