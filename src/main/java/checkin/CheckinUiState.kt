package checkin

import app.ui.components.AvatarStackItem
import com.cyrovia.app.model.CheckinRole

/**
 * The check-in screen: the match and its court, the user's distance to it, and the check-in
 * itself; result is set while the success card shows.
 */
data class CheckinUiState(
    val role: CheckinRole,
    val isLoading: Boolean,
    val loadError: String?,
    val matchTitle: String,
    val venueName: String,
    val region: String,
    val calendarColor: Int?,
    val startMillis: Long,
    val endMillis: Long,
    val latitude: Double,
    val longitude: Double,
    val participants: List<AvatarStackItem>,
    val hasLocationPermission: Boolean,
    val isLocating: Boolean,
    val warning: String?,
    val distanceMeters: Double?,
    val isCheckingIn: Boolean,
    val hasCheckedIn: Boolean,
    val result: CourtLocation?,
    val now: Long,
)
