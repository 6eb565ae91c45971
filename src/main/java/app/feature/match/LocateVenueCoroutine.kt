package app.feature.match

import com.cyrovia.app.feature.match.CreateMatchViewModel
import kotlinx.coroutines.flow.update

private suspend fun CreateMatchViewModel.locateVenue(
    latitude: Double,
    longitude: Double,
    knownVenueName: String?,
) {
    // Resolve the address first, then the nearby place name unless one is
    // already known; a missing name never keeps the address from being applied.
    val addressResult = locationRepository.resolveAddress(latitude, longitude).getOrNull()
    // A known name skips the nearby search entirely.
    val name = knownVenueName ?: venueSearch.findVenueName(latitude, longitude)
    // Only apply if the picked point is still the chosen one.
    _uiState.update { current ->
        if (current.form.latitude != latitude || current.form.longitude != longitude) current
        else current.copy(
            form = current.form.copy(
                address = addressResult ?: current.form.address,
                venueName = when {
                    // A name the user typed is never overwritten by a lookup.
                    current.form.venueNameEdited -> current.form.venueName
                    name != null -> name
                    // Without a place name, the resolved address doubles as the venue name.
                    addressResult != null -> addressResult
                    else -> current.form.venueName
                },
            ),
        )
    }
}
