package app.circles.ui

import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.model.Circle

/**
 * Role and draft choices are plain strings; draftMaxMembers is held as text, defaulting to "200".
 */
data class CircleSettingsUiState(
    val loading: Boolean = true,
    val saving: Boolean = false,
    val uploadingAvatar: Boolean = false,
    val error: String? = null,
    val selectedTab: CircleSettingsTab,
    val circle: Circle? = null,
    val currentUserId: String = "",
    val currentRole: String = "none",
    val members: List<CircleMemberRow> = emptyList(),
    val requests: List<CircleJoinRequestRow> = emptyList(),
    val blacklist: List<CircleBlacklistRow> = emptyList(),
    val draftName: String = "",
    val draftDescription: String = "",
    val draftCity: String = "",
    val draftLocation: LocationSelection = LocationSelection(),
    val draftMaxMembers: String = "200",
    val draftType: String = "normal",
    val draftJoinPolicy: String = "approval",
    val locationRegions: List<AdministrativeRegion> = emptyList(),
    val isLocationRegionsLoading: Boolean = false,
    val locationRegionsError: String? = null,
) {
    /**
     * Only "owner" and "admin" can manage; the default "none" and any other role string yield
     * false.
     */
    val canManage: Boolean
        get() = currentRole == "owner" || currentRole == "admin"
}
