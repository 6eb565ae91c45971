/*
 * Holds the single immutable snapshot the home screen renders: chosen locations and their sources,
 * region data, picker and sheet visibility, matches with their derived cards, and load flags. The
 * view model replaces it through copy() updates.
 */
package app.home.ui

import app.ui.components.MatchCardModel
import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.data.model.ProvinceRegion
import com.cyrovia.app.data.remote.tcb.model.MatchItem

/**
 * Every field has a default, so HomeUiState() is the initial screen: Loading status, empty lists,
 * GPS auto-locate on and the Filter picker purpose.
 */
data class HomeUiState(
    val myLocation: LocationSelection? = null,
    val filterLocation: LocationSelection? = null,
    val gpsAutoLocate: Boolean = true,
    val profileLocation: LocationSelection? = null,
    val gpsLocationSelection: LocationSelection? = null,
    val gpsLatLng: Pair<Double, Double>? = null,
    val currentUserId: String? = null,
    val locationRegions: List<ProvinceRegion> = emptyList(),
    val isLocationRegionsLoading: Boolean = false,
    val locationRegionsError: String? = null,
    val isLocationSaving: Boolean = false,
    val isLocationPickerVisible: Boolean = false,
    val locationPickerPurpose: LocationPurpose = LocationPurpose.Filter,
    val weather: String? = null,
    val loadStatus: LoadStatus = LoadStatus.Loading,
    val matches: List<MatchItem> = emptyList(),
    val matchCards: List<MatchCardModel> = emptyList(),
    val isRefreshing: Boolean = false,
    val quickFilters: Set<QuickFilter> = emptySet(),
    val detailFilter: HomeDetailFilter = HomeDetailFilter(),
    val isFilterSheetVisible: Boolean = false,
    val isMatchesLoading: Boolean = false,
    val matchesError: String? = null,
    val hasManualLocation: Boolean = false,
) {
    /**
     * No filter location and one that reports itself empty are treated alike by the region and
     * match loaders.
     */
    val isFilterLocationEmpty: Boolean
        get() = filterLocation == null || filterLocation.isEmpty()
}
