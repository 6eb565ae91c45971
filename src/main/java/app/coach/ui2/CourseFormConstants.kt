/*
 * Holds the field keys and time pattern for the course form. REQUIRED_KEYS is the 8 venue keys
 * plus 5 schedule and title keys, 13 in all.
 */
package app.coach.ui2

import java.time.format.DateTimeFormatter

internal object CourseFormConstants {

    val VENUE_KEYS: Set<String> = setOf(
        "venue_name", "district", "city", "city_code", "location_region", "latitude", "longitude", "court_count",
    )

    val REQUIRED_KEYS: Set<String> = VENUE_KEYS + setOf("first_date", "end_date", "start_hm", "duration_min", "title")

    /**
     * The single H takes an hour with or without a leading zero, so both 9:05 and 13:30 parse.
     */
    val TIME_FORMATTER: DateTimeFormatter =
        DateTimeFormatter.ofPattern("H:mm")
}
