package app.feature.match

import android.content.Context
import android.location.Location

/**
 * Venue lookup against the HMS Site Kit Text Search API.
 *
 * Lookups never throw: a failed search yields no results.
 */
class VenueSearch(private val context: Context) {

    /**
     * Searches places matching [query], ranked by distance when a location is
     * available.
     */
    suspend fun searchVenues(
        query: String,
        latitude: Double?,
        longitude: Double?,
    ): List<VenueSuggestion> {
        val needle = query.trim()
        // A blank or whitespace-only query returns nothing without a search.
        if (needle.isEmpty()) return emptyList()
        // (0.0, 0.0) counts as no location, the same as null.
        val bias = if (latitude == null || longitude == null ||
            (latitude == 0.0 && longitude == 0.0)
        ) null else latitude to longitude
        // Up to 20 results, biased to a 20,000 m radius when a location is known.
        val suggestions = textSearch(
            context = context,
            query = needle,
            pageSize = 20,
            bias = bias,
            biasRadiusMeters = 20_000,
        )
        if (bias != null) {
            // Nearest first; without a location the service's own order is kept.
            return suggestions.sortedBy { distanceMeters(bias, it) }
        }
        return suggestions
    }

    /** The first place name found near the point, or null when none is found. */
    suspend fun findVenueName(latitude: Double, longitude: Double): String? =
        textSearch(
            context = context,
            query = " ",
            pageSize = 1,
            bias = latitude to longitude,
            biasRadiusMeters = 100,
        ).firstOrNull()?.title?.takeIf { it.isNotBlank() }

    /** Straight-line meters between the query point and a suggestion. */
    fun distanceMeters(bias: Pair<Double, Double>, suggestion: VenueSuggestion): Float =
        FloatArray(1).also { results ->
            Location.distanceBetween(
                bias.first,
                bias.second,
                suggestion.latitude,
                suggestion.longitude,
                results,
            )
        }[0]
}
