package app.chat.ui

import com.cyrovia.app.data.remote.tcb.model.MatchItem
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/** Small helpers the match lists share: today's date key, distances and city names. */
object MatchHelpers {
    /** Today in the device zone as yyyy-MM-dd, the form the date filters and play dates use. */
    fun todayDateString(): String = checkin.todayDateString()

    fun distanceKm(origin: Pair<Double, Double>, match: MatchItem): Double? = app.chat.ui.distanceKm(origin, match)

    /** Drops the trailing 市 of a city name, so "上海市" and "上海" read the same; null gives "". */
    fun normalizeCityName(city: String?): String = city.orEmpty().trim().removeSuffix("市")
}

/**
 * Great-circle distance in km from [origin] (latitude, longitude) to the match; a match without
 * coordinates (0, 0) gives null.
 */
fun distanceKm(origin: Pair<Double, Double>, match: MatchItem): Double? {
    if (match.latitude == 0.0 && match.longitude == 0.0) return null
    val lat1 = Math.toRadians(origin.first)
    val lat2 = Math.toRadians(match.latitude)
    val dLat = lat2 - lat1
    val dLng = Math.toRadians(match.longitude - origin.second)
    val a = sin(dLat / 2).pow(2) + cos(lat1) * cos(lat2) * sin(dLng / 2).pow(2)
    return 2 * 6371.0 * asin(sqrt(a))
}
