/*
 * Loads the match list for the current filter and publishes it to the home state. The filter is
 * built from a snapshot of _uiState. If a location is set but cannot yet be turned into a city
 * label or circle, the load stops and waits. Otherwise the state moves to Loading, or to a refresh
 * over existing content. The use case is then called with a 20-second timeout, and only the newest
 * request may write its result. Success stores matches and rebuilds cards; failure keeps visible
 * content when it can and emits a message.
 */
package app.home.ui

import app.coroutine.fetchHomeWithTimeout
import com.cyrovia.app.data.repository.AppLogger
import com.cyrovia.app.feature.home.HomeViewModel
import com.cyrovia.app.model.MatchListFilter
import kotlinx.coroutines.flow.update

internal suspend fun HomeViewModel.runLoadMatches(forceReload: Boolean, preserveCurrentContent: Boolean) {
    // Each call takes a new generation number. A later call bumps it, which marks this request
    // stale when its result arrives.
    val requestGeneration = ++matchListRequestGeneration
    
    val currentState = _uiState.value
    val selection = currentState.filterLocation?.takeIf { !it.isEmpty }
    // The resolved region label is passed as the city code. It stays null when no location is set.
    val cityCode = selection?.let { AppLogger.resolveRegionLabel(it, currentState.locationRegions) }
    val district = selection?.district?.takeIf { it.isNotBlank() }
    val detailFilter = currentState.detailFilter
    // Same date and level are used as both lower and upper bound
    val filter = MatchListFilter(
        cityCode,
        district,
        detailFilter.timeSlot?.code,
        detailFilter.date,
        detailFilter.date,
        detailFilter.level?.value,
        detailFilter.level?.value,
        true,
        circleId = detailFilter.circle?.id,
        hostId = null,
        keyword = null,
        status = null
    )
    
    // Location chosen but not yet resolvable to a city or circle: wait for regions
    if (!currentState.isFilterLocationEmpty && filter.cityCode.isNullOrBlank() && filter.circleId.isNullOrBlank()) {
        // Shows Error when regions failed to load, since the label cannot resolve without them.
        // Otherwise the screen stays Loading until a region load resolves the label.
        _uiState.update { state ->
            state.copy(
                loadStatus = if (state.locationRegionsError != null) LoadStatus.Error else LoadStatus.Loading,
                isRefreshing = false
            )
        }
        return
    }
    
    _uiState.update { state ->
        if ((forceReload || preserveCurrentContent) && state.loadStatus == LoadStatus.Content) {
            state.copy(isRefreshing = true)
        } else {
            state.copy(
                loadStatus = LoadStatus.Loading,
                matches = emptyList(),
                matchCards = emptyList(),
                isRefreshing = false
            )
        }
    }
    
    val result = fetchHomeWithTimeout(timeoutMs = 20_000L) {
        matchListUseCase.execute(filter)
    }
    
    // Drops the result if another load started meanwhile, so an older slow response cannot
    // overwrite a newer one.
    if (requestGeneration != matchListRequestGeneration) {
        return
    }
    
    result.onSuccess { matches ->
        _uiState.update {
            it.copy(
                matches = matches,
                loadStatus = LoadStatus.Content,
                isRefreshing = false
            )
        }
        rebuildCards()
        trackListView(filter.cityCode)
    }
    result.onFailure { error ->
        AppLogger.log("E", "HomeViewModel", "Failed to load matches", error)
        val previousContent = _uiState.value
        // Example: a failed refresh over ten visible cards stays Content and emits a message. A
        // failed first load with no cards becomes Error.
        val fallbackStatus = if (previousContent.loadStatus == LoadStatus.Content && previousContent.matchCards.isNotEmpty()) {
            LoadStatus.Content
        } else {
            LoadStatus.Error
        }
        _uiState.update {
            it.copy(
                loadStatus = fallbackStatus,
                isRefreshing = false
            )
        }
        if (fallbackStatus == LoadStatus.Content) {
            _messages.tryEmit("刷新失败，请稍后再试")
        }
    }
}
