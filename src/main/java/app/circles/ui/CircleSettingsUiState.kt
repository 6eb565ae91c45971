/*
 * Holds the circle settings screen state as one immutable snapshot: loading, saving and
 * avatar-upload flags, the loaded circle with its members, requests and blacklist, and the
 * editable drafts, with numeric ones kept as strings (draftMaxMembers defaults to "200"). It also
 * holds location region and avatar choices. Only selectedTab has no default, so callers must
 * supply it.
 */
package app.circles.ui

import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.data.model.ProvinceRegion
import com.cyrovia.app.data.repository.CircleBlacklistItem
import com.cyrovia.app.model.Circle

data class CircleSettingsUiState(
    val loading: Boolean = true,
    val saving: Boolean = false,
    val uploadingAvatar: Boolean = false,
    val error: String? = null,
    val selectedTab: CircleSettingsTab,
    val circle: Circle? = null,
    val currentUserId: String = "",
    val currentRole: String = "none",
    val members: List<CircleMemberSettingItem> = emptyList(),
    val requests: List<ManageRequestItem> = emptyList(),
    val blacklist: List<CircleBlacklistItem> = emptyList(),
    val draftName: String = "",
    val draftDescription: String = "",
    val draftCity: String = "",
    val draftLocation: LocationSelection = LocationSelection(),
    val draftMaxMembers: String = "200",
    val draftType: String = "normal",
    val draftJoinPolicy: String = "approval",
    val draftAutoApproveMinRating: String = "",
    val locationRegions: List<ProvinceRegion> = emptyList(),
    val locationRegionsLoading: Boolean = false,
    val locationRegionsError: String? = null,
    val generatedAvatarUrl: String? = null,
    val avatarChoices: List<String> = emptyList(),
) {
    /**
     * True only for the exact strings "owner" or "admin". The default "none" and any other value,
     * including a different casing, give false.
     */
    val canManage: Boolean
        get() = currentRole == "owner" || currentRole == "admin"
}
