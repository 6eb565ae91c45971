package app.partner

import com.cyrovia.app.data.model.ProvinceRegion
import com.cyrovia.app.data.remote.model.PlayIntentPerson
import com.cyrovia.app.data.repository.DmPolicy

/** Everything the Partner screen renders, plus the screen-layer dialogs' inputs. */
data class PartnerUiState(
    val region: PartnerEvent,
    val myCityCode: String?,
    val myCityName: String?,
    val day: DayFilter,
    val type: String,
    val loading: Boolean,
    val refreshing: Boolean,
    val loadingMore: Boolean,
    val error: String?,
    val people: List<PlayIntentPerson>,
    val total: Int,
    val nextCursor: String?,
    val showCityPicker: Boolean,
    val regionSheet: PartnerRegionSheetData?,
    val regionSheetLoading: Boolean,
    val regionSheetFailed: Boolean,
    val showRegionPicker: Boolean,
    val regions: List<ProvinceRegion>,
    val showDatePicker: Boolean,
    val showTypePicker: Boolean,
    val myMarked: Boolean,
    val myPublic: Boolean,
    val myPlayDates: List<DateValue>,
    val myMatchType: String,
    val myNote: String,
    val togglingPublic: Boolean,
    val discoveryLoading: Boolean,
    val discoveryPending: Boolean,
    val discoveryError: String?,
    val slogan: PlayIntentSloganState?,
    val greetedUserIds: Set<String>,
    val invitedChats: Map<String, String>,
    val dmPolicy: DmPolicy?,
    val dmPolicyOptions: List<DmPolicy>,
    val showDmPolicySheet: Boolean,
    val moreTarget: PlayIntentPerson?,
    val invite: PartnerInviteState?,
)
