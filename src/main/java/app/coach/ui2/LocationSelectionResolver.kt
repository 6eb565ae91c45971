/*
 * Turns a point into a CoachPlace for the coach screens by combining reverse geocoding, a
 * venue-name lookup and a region list. The device position is converted from WGS-84 to GCJ-02
 * before it is returned. Venue search and name lookup are handed straight to VenueSearch.
 */
package app.coach.ui2

import app.feature.match.VenueSearch
import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.data.repository.AppLogger
import com.cyrovia.app.data.repository.LocationRepository
import com.cyrovia.app.data.repository.RegionRepository
import app.feature.match.VenueSuggestion
import geo.wgs84ToGcj02

/** Resolves device or selected coordinates into a venue place. */
class LocationSelectionResolver(
    private val venueSearch: VenueSearch,
    private val locationRepository: LocationRepository,
    private val regionRepository: RegionRepository
) : ScreenTarget {
    /**
     * A failed region lookup gives null rather than an error, and the conversion runs only on
     * success.
     */
    override suspend fun resolveCurrentLocation(): Pair<Double, Double>? =
        locationRepository.resolveRegion().getOrNull()?.let { location ->
            wgs84ToGcj02(location.latitude, location.longitude)
        }

    override suspend fun resolveLocationSelection(
        latitude: Double,
        longitude: Double,
        suppliedVenue: String?
    ): CoachPlace {
        // A geocoding failure becomes null, and the place then carries only a venue name.
        val detailedLocation = locationRepository.reverseGeocode(latitude, longitude).getOrNull()
        // A supplied name wins unless it is blank; otherwise the nearest place name is looked up.
        var venueName = suppliedVenue?.takeUnless { it.isBlank() }
            ?: venueSearch.findVenueName(latitude, longitude)
        
        if (detailedLocation == null) {
            return CoachPlace(
                venueName = venueName,
                district = null,
                city = null,
                cityCode = null,
                locationRegion = null
            )
        }
        
        // If the region list cannot be fetched, matching runs against an empty list.
        val regions = regionRepository.fetchRegions().getOrNull() ?: emptyList()
        // Province, city and district from the geocode are matched against the region list to get
        // the city code.
        val regionCode = AppLogger.findMatchingRegion(
            LocationSelection(detailedLocation.province, detailedLocation.city, detailedLocation.district),
            regions
        )
        
        // Blank district, city or address fields are stored as null, not as empty text.
        return CoachPlace(
            venueName = venueName,
            district = detailedLocation.district.takeUnless { it.isBlank() },
            city = detailedLocation.city.takeUnless { it.isBlank() },
            cityCode = regionCode,
            locationRegion = detailedLocation.formattedAddress.takeUnless { it.isBlank() }
        )
    }

    /** Venues matching [query] near the point, nearest first; a blank query finds nothing. */
    override suspend fun searchVenues(query: String?, latitude: Double, longitude: Double): List<VenueSuggestion> =
        venueSearch.searchVenues(query.orEmpty(), latitude, longitude)

    /** The name of the place at the point, or null when none is found. */
    override suspend fun reversePoiName(latitude: Double, longitude: Double): String? =
        venueSearch.findVenueName(latitude, longitude)
}
