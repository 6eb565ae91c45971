package app.coach.ui2

import app.feature.match.VenueSuggestion

/** Resolves the places of the coach screens: the device position, a picked point, venue search. */
interface ScreenTarget {
    /** The device position in GCJ-02, or null when it can't be had. */
    suspend fun resolveCurrentLocation(): Pair<Double, Double>?

    /** The venue, district, city, region code and address of a picked point. */
    suspend fun resolveLocationSelection(latitude: Double, longitude: Double, suppliedVenue: String?): CoachPlace

    suspend fun searchVenues(query: String?, latitude: Double, longitude: Double): List<VenueSuggestion>

    suspend fun reversePoiName(latitude: Double, longitude: Double): String?
}
