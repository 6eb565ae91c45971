package app.home.ui

import com.cyrovia.app.data.model.LocationSelection

data class HomeUiState(
    val myLocation: LocationSelection?,
    val filterLocation: LocationSelection?,
    val gpsAutoLocate: Boolean,
    val profileLocation: LocationSelection?,
    val gpsLocationSelection: LocationSelection?,
    val gpsLatLng: Pair<Double, Double>?,
    val currentUserId: String?,
    val locationRegions: List<Region>,
    val isLocationRegionsLoading: Boolean,
    val locationRegionsError: String?,
    val isLocationSaving: Boolean,
    val showLocationPicker: Boolean,
    val locationPickerPurpose: LocationPurpose,
    val weatherSummary: String?,
    val listStatus: LoadStatus,
    val matches: List<MatchListItem>,
    val cards: List<MatchListCardModel>,
    val isRefreshing: Boolean,
    val quickFilters: Set<QuickFilterType>,
    val detailFilter: HomeDetailFilter,
    val showFilterSheet: Boolean,
) {
    /**
     * True when no filter location is set or the set one is empty. The match loader uses this to
     * tell "no location filter" apart from "location not yet resolvable".
     */
    val isFilterLocationEmpty: Boolean
        get() = filterLocation == null || filterLocation.isEmpty
}
