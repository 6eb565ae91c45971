package app.partner

import com.cyrovia.app.data.model.LocationSelection

/**
 * Immutable setup form snapshot; every field defaults to empty, null or false.
 */
data class PartnerSetupState(
    val nickname: String = "",
    val location: LocationSelection? = null,
    val regions: List<String> = emptyList(),
    val showLocationPicker: Boolean = false,
    val saving: Boolean = false,
    val error: String? = null,
    val deferredLoadError: Boolean = false,
)
