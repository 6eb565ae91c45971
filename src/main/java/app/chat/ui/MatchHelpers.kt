package app.chat.ui

import com.cyrovia.app.data.remote.tcb.model.MatchItem

/** Small helpers the match lists share: today's date key, distances and city names. */
object MatchHelpers {
    /** Today in the device zone as yyyy-MM-dd, the form the date filters and play dates use. */
    fun todayDateString(): String = checkin.todayDateString()

    fun distanceKm(origin: Pair<Double, Double>, match: MatchItem): Double? = app.chat.ui.distanceKm(origin, match)

    /** Drops the trailing 市 of a city name, so "上海市" and "上海" read the same; null gives "". */
    fun normalizeCityName(city: String?): String = city.orEmpty().trim().removeSuffix("市")
}
