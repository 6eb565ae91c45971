/*
 * Drives the home match list through one HomeUiState flow that the filter sheet, location picker,
 * quick filters and GPS all update, plus a flow of one-shot text messages for failures. Filter
 * changes go through loadMatches, which fetches from MatchRepository and then calls rebuildCards
 * to turn raw matches into display cards; the Nearby distance cut, ordering and city pills are
 * computed locally there. The user's own location is derived by applyEffectiveLocation from the
 * GPS result or the profile location, and each change of it rebuilds cards and fetches weather.
 * Regions load once unless forced and are needed for city-code lookups in both the request filter
 * and the cards.
 */
package com.cyrovia.app.feature.home

import analytics.Analytics
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.data.repository.AccountRepository
import com.cyrovia.app.data.repository.AppLogger
import com.cyrovia.app.data.repository.LocationRepository
import com.cyrovia.app.data.repository.MatchRepository
import com.cyrovia.app.data.repository.RegionRepository
import com.cyrovia.app.data.repository.UserRepository
import com.cyrovia.app.data.repository.WeatherRepository
import com.cyrovia.app.model.MatchListFilter
import dagger.hilt.android.lifecycle.HiltViewModel
import app.home.ui.HomeDetailFilter
import app.home.ui.HomeUiState
import app.home.ui.LoadStatus
import app.home.ui.LocationPurpose
import app.home.ui.MatchCardMapper
import app.home.ui.QuickFilter
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.chat.ui.MatchHelpers
import app.cache3.LocationPrefs

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val matchRepository: MatchRepository,
    private val accountRepository: AccountRepository,
    private val userRepository: UserRepository,
    private val regionRepository: RegionRepository,
    private val locationPreferences: LocationPrefs,
    private val heWeatherRepository: WeatherRepository,
    private val locationRepository: LocationRepository,
) : ViewModel() {
    /**
     * The auto-locate flag is read synchronously so the first state already matches the
     * preference; observeGpsAutoLocate keeps it in sync afterwards.
     */
    private val _uiState = MutableStateFlow(
        HomeUiState(gpsAutoLocate = locationPreferences.gpsAutoLocate.value),
    )
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()
    /**
     * There is no replay, so a message emitted while nothing collects is lost; the single extra
     * buffer slot lets one message wait for a slow collector.
     */
    private val _messages = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val messages: SharedFlow<String> = _messages.asSharedFlow()
    /**
     * Last scope sent by trackListView, so repeated calls for the same city, or for all cities,
     * track the event only once in a row.
     */
    private var lastTrackedListScope: String? = null
    /**
     * Each loadMatches call stamps itself with this counter, and only the call holding the latest
     * value may write its result.
     */
    private var matchListRequestGeneration = 0

    /**
     * Observers start first so profile and GPS settings reach the state; the first loadMatches
     * finds no matches yet, so its status is Loading rather than Refreshing.
     */
    init {
        observeCurrentUser()
        observeGpsAutoLocate()
        ensureCurrentUser()
        loadLocationRegions()
        loadMatches(forceReload = false, keepContent = true)
    }

    fun retry() {
        // Regions are refetched only when none are loaded; force skips the guard that would
        // otherwise return while an earlier region load is still marked in progress.
        if (_uiState.value.locationRegions.isEmpty()) {
            loadLocationRegions(force = true)
        }
        loadMatches(forceReload = false, keepContent = true)
    }

    fun refreshMatches() {
        loadMatches(forceReload = true, keepContent = false)
    }

    fun toggleQuickFilter(filter: QuickFilter) {
        val today = MatchHelpers.todayDateString()
        _uiState.update {
            // Today is not stored in quickFilters: it toggles the detail date between today and
            // null, so it shares state with the date chosen in the filter sheet.
            if (filter == QuickFilter.Today) {
                val nextDate = if (it.detailFilter.date == today) null else today
                it.copy(detailFilter = it.detailFilter.copy(date = nextDate))
            } else {
                val next = if (filter in it.quickFilters) it.quickFilters - filter else it.quickFilters + filter
                it.copy(quickFilters = next)
            }
        }
        // Nearby is applied only in rebuildCards on matches already loaded, so it needs no fetch;
        // every other toggle, Today included, reloads from the repository.
        if (filter == QuickFilter.Nearby) {
            rebuildCards()
        } else {
            loadMatches(forceReload = false, keepContent = true)
        }
    }

    fun isQuickFilterSelected(filter: QuickFilter, state: HomeUiState = _uiState.value): Boolean {
        return when (filter) {
            // Because Today is derived from the date, picking today's date in the filter sheet
            // also shows Today as selected.
            QuickFilter.Today -> state.detailFilter.date == MatchHelpers.todayDateString()
            else -> filter in state.quickFilters
        }
    }

    fun showFilterSheet() {
        _uiState.update { it.copy(isFilterSheetVisible = true) }
    }

    fun hideFilterSheet() {
        _uiState.update { it.copy(isFilterSheetVisible = false) }
    }

    fun showLocationPicker(purpose: LocationPurpose = LocationPurpose.Filter) {
        // Does nothing when regions are already loaded or loading, so opening the picker
        // repeatedly does not refetch.
        loadLocationRegions()
        _uiState.update { it.copy(isLocationPickerVisible = true, locationPickerPurpose = purpose) }
    }

    fun hideLocationPicker() {
        _uiState.update { it.copy(isLocationPickerVisible = false) }
    }

    fun showNationwide() {
        setFilterLocation(null)
        hideLocationPicker()
    }

    fun confirmLocationPicker(selection: LocationSelection) {
        // The same picker serves two purposes: Filter narrows the match list, and Profile saves
        // the user's own location.
        when (_uiState.value.locationPickerPurpose) {
            LocationPurpose.Filter -> setFilterLocation(selection)
            LocationPurpose.Profile -> updateUserLocation(selection)
        }
        hideLocationPicker()
    }

    fun setFilterLocation(selection: LocationSelection?) {
        // An empty selection is treated as null, meaning nationwide, so an empty pick and
        // showNationwide compare equal and do not trigger a second reload.
        val validSelection = selection?.takeIf { !it.isEmpty() }
        if (_uiState.value.filterLocation == validSelection) return
        _uiState.update { it.copy(filterLocation = validSelection) }
        loadMatches(forceReload = false, keepContent = true)
    }

    fun applyDetailFilter(filter: HomeDetailFilter) {
        _uiState.update { it.copy(detailFilter = filter, isFilterSheetVisible = false) }
        loadMatches(forceReload = false, keepContent = true)
    }

    fun clearFilters() {
        _uiState.update {
            it.copy(filterLocation = null, detailFilter = HomeDetailFilter(), quickFilters = emptySet())
        }
        loadMatches(forceReload = false, keepContent = true)
    }

    fun trackListView(cityCode: String?) {
        val scope = cityCode ?: "all"
        // Example: two calls with null both map to scope all, so the second one returns here.
        if (scope == lastTrackedListScope) return
        lastTrackedListScope = scope
        val properties = buildMap {
            put("tab", "list")
            if (cityCode != null) {
                put("city_code", cityCode)
            }
            put("scope", if (cityCode != null) "city" else "all")
        }
        // Behavior events are dropped until the privacy agreement has been accepted.
        if (!AppLogger.privacyAgreed) {
            Log.v("AnalyticsManager", "Dropped behavior event before privacy agreement: " + "match_list_view")
            return
        }
        Analytics.track("match_list_view", properties)
    }

    private fun ensureCurrentUser() {
        // ensureProfile finishes before fetchCurrentUser starts because both run in one coroutine;
        // neither result is checked here.
        viewModelScope.launch {
            userRepository.ensureProfile()
            accountRepository.fetchCurrentUser()
        }
    }

    private fun loadMatches(forceReload: Boolean = false, keepContent: Boolean = false) {
        viewModelScope.launch {
            // Example: call A takes 1 and call B takes 2; if A's response arrives after B's, 1 !=
            // 2 and A's result is dropped, so an older filter never overwrites a newer list.
            val generation = ++matchListRequestGeneration
            // Refreshing keeps the current list visible; Loading is used when keepContent is false
            // or nothing is shown yet.
            _uiState.update {
                it.copy(
                    isMatchesLoading = true,
                    matchesError = null,
                    loadStatus = if (keepContent && it.matches.isNotEmpty()) LoadStatus.Refreshing else LoadStatus.Loading,
                )
            }
            // The request is built from a snapshot taken after the loading update, so it reflects
            // filters set just before this call.
            val state = _uiState.value
            val detail = state.detailFilter
            // The city code is resolved against the loaded regions, and both date bounds take the
            // single chosen date, limiting results to that day.
            matchRepository.fetchMatches(
                MatchListFilter(
                    cityCode = state.filterLocation?.let { AppLogger.findMatchingRegion(it, state.locationRegions) },
                    district = state.filterLocation?.district?.takeIf { it.isNotBlank() },
                    type = detail.type?.value,
                    startDateFrom = detail.date,
                    startDateTo = detail.date,
                    skillLevelMin = detail.level?.min,
                    skillLevelMax = detail.level?.max,
                    bookingMode = detail.bookingMode?.value,
                ),
            )
                .onSuccess { items ->
                    if (generation != matchListRequestGeneration) return@onSuccess
                    // The status becomes Empty or Content from the new list, and cards are rebuilt
                    // right after matches change.
                    _uiState.update {
                        it.copy(matches = items, isMatchesLoading = false, matchesError = null, loadStatus = if (items.isEmpty()) LoadStatus.Empty else LoadStatus.Content)
                    }
                    rebuildCards()
                }
                .onFailure { throwable ->
                    if (generation != matchListRequestGeneration) return@onFailure
                    _uiState.update {
                        // Previous matches and cards stay in state; only the loading flag, status
                        // and message change.
                        it.copy(isMatchesLoading = false, matchesError = throwable.message ?: "加载失败，请重试", loadStatus = LoadStatus.Error)
                    }
                }
        }
    }

    private fun loadWeather() {
        viewModelScope.launch {
            // Without an effective location there is nothing to query, and a failed call leaves
            // the previous weather in place.
            val location = _uiState.value.myLocation ?: return@launch
            heWeatherRepository.getWeatherNow(location)
                .onSuccess { weather ->
                    _uiState.update { it.copy(weather = weather) }
                }
        }
    }

    /**
     * Recomputes matchCards from matches, quick filters, the GPS point, the region list and the
     * user's own location; loadMatches, loadLocationRegions, applyEffectiveLocation and the Nearby
     * toggle each call it after changing one of these.
     */
    fun rebuildCards() {
        _uiState.update { state ->
            val origin = state.gpsLatLng
            // Nearby keeps only matches within 3 km of the GPS position, closest first.
            val source = if (QuickFilter.Nearby in state.quickFilters && origin != null) {
                // Matches whose distance cannot be computed are dropped. Example: distances of
                // 4.0, 1.2 and 2.5 km keep 1.2, then 2.5.
                state.matches
                    .mapNotNull { item -> MatchHelpers.distanceKm(origin, item)?.let { distance -> distance to item } }
                    .filter { it.first <= 3.0 }
                    .sortedBy { it.first }
                    .map { it.second }
            } else {
                // Without Nearby, or with Nearby but no GPS fix yet, all matches are listed by
                // start time.
                state.matches.sortedBy { it.startTime }
            }
            // City names appear on cards only while no filter location is set.
            val showCityPill = state.isFilterLocationEmpty
            val myCityCode = state.myLocation?.let { AppLogger.findMatchingRegion(it, state.locationRegions) }
            val cards = source.map { item ->
                val cityName = if (showCityPill) {
                    // A card gets no city name when the normalized name is empty or its city code
                    // equals the user's own code. Example: with the user's city resolved to code
                    // C, a match in C shows no pill, while a match elsewhere shows its name.
                    MatchHelpers.normalizeCityName(item.city)
                        .takeIf { it.isNotEmpty() && !(myCityCode?.isNotBlank() == true && item.cityCode == myCityCode) }
                } else {
                    null
                }
                MatchCardMapper.toMatchCard(item, origin, cityName)
            }
            state.copy(matchCards = cards)
        }
    }

    fun loadLocationRegions(force: Boolean = false) {
        val current = _uiState.value
        // Skips when regions are loaded or a load is running, unless force is set.
        if (!force && (current.isLocationRegionsLoading || current.locationRegions.isNotEmpty())) return
        viewModelScope.launch {
            _uiState.update { it.copy(isLocationRegionsLoading = true, locationRegionsError = null) }
            regionRepository.fetchRegions()
                .onSuccess { regions ->
                    _uiState.update { it.copy(isLocationRegionsLoading = false, locationRegionsError = null, locationRegions = regions) }
                    // Cards are rebuilt because the own-city lookup for the pills depends on the
                    // region list.
                    rebuildCards()
                }
                .onFailure { throwable ->
                    _uiState.update {
                        it.copy(isLocationRegionsLoading = false, locationRegionsError = throwable.message ?: "地区加载失败")
                    }
                }
        }
    }

    private fun observeCurrentUser() {
        viewModelScope.launch {
            // Each emission, including a null user, replaces profileLocation and then re-derives
            // the effective location.
            accountRepository.currentUser.collect { user ->
                _uiState.update { state ->
                    state.copy(profileLocation = user?.location)
                }
                applyEffectiveLocation()
            }
        }
    }

    private fun observeGpsAutoLocate() {
        viewModelScope.launch {
            // Each flag change is copied into state before the effective location is re-derived.
            locationPreferences.gpsAutoLocate.collect { enabled ->
                _uiState.update { it.copy(gpsAutoLocate = enabled) }
                applyEffectiveLocation()
            }
        }
    }

    fun applyEffectiveLocation() {
        val state = _uiState.value
        // The GPS place wins only when auto-locate is on and a GPS result exists; otherwise the
        // profile location is used, which may be null.
        val nextLocation = if (state.gpsAutoLocate && state.gpsLocationSelection != null) {
            state.gpsLocationSelection
        } else {
            state.profileLocation
        }
        // Returning on no change avoids redundant card rebuilds and weather requests when an
        // observer emits again.
        if (state.myLocation == nextLocation) return
        _uiState.update { it.copy(myLocation = nextLocation) }
        rebuildCards()
        loadWeather()
    }

    fun shouldRequestInitialLocationPermission(): Boolean {
        // True only while auto-locate is on and markInitialLocationPermissionPrompted has not yet
        // written the flag.
        return locationPreferences.gpsAutoLocate.value &&
            !locationPreferences.prefs.getBoolean("initial_location_permission_prompted", false)
    }

    fun markInitialLocationPermissionPrompted() {
        // apply() writes to disk in the background, but the new value is visible to the next read
        // right away.
        locationPreferences.prefs.edit().putBoolean("initial_location_permission_prompted", true).apply()
    }

    fun refreshGpsAndReverseGeocode() {
        viewModelScope.launch {
            // Waits at most 8 seconds for a fix.
            locationRepository.captureGpsLocation(timeoutMs = 8_000L)
                .onSuccess { gps ->
                    _uiState.update {
                        // Stores the raw coordinates for distances and the reverse-geocoded place
                        // for the effective location.
                        it.copy(
                            gpsLatLng = Pair(gps.latitude, gps.longitude),
                            gpsLocationSelection = LocationSelection(
                                province = gps.provinceName,
                                city = gps.cityName,
                                district = gps.districtName,
                            ),
                            hasManualLocation = true,
                        )
                    }
                    applyEffectiveLocation()
                    // applyEffectiveLocation returns early when the place is unchanged, so cards
                    // are rebuilt here to pick up the new coordinates for distances and Nearby.
                    rebuildCards()
                }
                .onFailure {
                    // Failure keeps earlier coordinates in state and only emits a message.
                    _messages.emit("无法定位，请尝试手动选择地区")
                }
        }
    }

    fun updateUserLocation(selection: LocationSelection) {
        // Returns silently for an empty selection, when no user is signed in, or when the user has
        // no id.
        if (selection.isEmpty()) return
        val currentUser = accountRepository.currentUser.value ?: return
        val userId = currentUser.user_id ?: return

        // Local state is updated before the save, and auto-locate is turned off so the GPS place
        // no longer overrides this choice.
        _uiState.update {
            it.copy(
                myLocation = selection,
                gpsAutoLocate = false,
                profileLocation = selection,
                hasManualLocation = true,
            )
        }
        // Persisting the flag makes observeGpsAutoLocate emit false; applyEffectiveLocation then
        // finds myLocation already equal to the profile location and returns.
        locationPreferences.setGpsAutoLocate(false)
        rebuildCards()
        loadWeather()

        // A failed save only emits a message; the location set above stays in local state.
        viewModelScope.launch {
            userRepository.updateLocation(userId, selection)
                .onFailure { _messages.emit("位置保存失败，请稍后重试") }
        }
    }
}
