/*
 * Immutable state for the partner setup form: nickname, optional location, the regions a picker
 * can offer, and flags for picker, saving and errors.
 */
package app.partner

import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.data.model.ProvinceRegion

/**
 * Defaults give an empty form with a blank nickname, no location or regions, the picker closed,
 * nothing saving and no error.
 */
data class PartnerSetupState(
    val nickname: String = "",
    val location: LocationSelection? = null,
    val regions: List<ProvinceRegion> = emptyList(),
    val showLocationPicker: Boolean = false,
    val saving: Boolean = false,
    val error: String? = null,
    val deferredLoadError: Boolean = false,
)
