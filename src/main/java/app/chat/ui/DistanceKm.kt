package app.chat.ui

import com.cyrovia.app.data.remote.tcb.model.MatchItem
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Great-circle distance in kilometres from origin (latitude, longitude) to the match's venue;
 * null when the match has no coordinates.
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
