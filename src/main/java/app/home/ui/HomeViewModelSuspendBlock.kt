/*
 * Suspend extensions on HomeViewModel that load or observe the inputs the home state depends on:
 * the current user, the region list and the saved location preferences. Each writes into _uiState
 * with update{}. Region loading also decides whether a changed region label needs a fresh match
 * load or only a card rebuild. The two observe functions suspend while collecting, so each needs
 * its own coroutine.
 */
package app.home.ui

import com.cyrovia.app.data.repository.AppLogger
import com.cyrovia.app.feature.home.HomeViewModel
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal suspend fun HomeViewModel.loadCurrentUser() {
    accountRepository.fetchCurrentUser()
}

internal suspend fun HomeViewModel.loadRegions() {
    // Clears any earlier error before fetching, so a retry shows loading instead of the old
    // message.
    _uiState.update { it.copy(isLocationRegionsLoading = true, locationRegionsError = null) }
    
    val result = regionRepository.fetchRegions()
    result.onSuccess { regions ->
        var shouldReload = false
        
        // Read before the update below, so previousName is resolved against the old region list
        // and nextName against the new one.
        val currentUiState = _uiState.value
        val selection = currentUiState.filterLocation
        if (selection != null && !selection.isEmpty) {
            val previousName = AppLogger.resolveRegionLabel(selection, currentUiState.locationRegions)
            val nextName = AppLogger.resolveRegionLabel(selection, regions)
            // Example: if the old list gave no label for the selection and the new one does, the
            // filter can now resolve, so matches are reloaded. A blank new label never triggers a
            // reload.
            if (!nextName.isNullOrBlank() && nextName != previousName) {
                shouldReload = true
            }
        }
        
        _uiState.update {
            it.copy(
                locationRegions = regions,
                isLocationRegionsLoading = false
            )
        }
        
        // A forced reload rebuilds cards itself on success, so only one of the two paths runs.
        if (shouldReload) {
            loadMatches(forceReload = true)
        } else {
            rebuildCards()
        }
    }
    result.onFailure { error ->
        AppLogger.log("E", "HomeViewModel", "load regions failed", error)
        _uiState.update { state ->
            state.copy(
                isLocationRegionsLoading = false,
                locationRegionsError = "地区加载失败，请稍后再试",
                loadStatus = if (state.matchCards.isEmpty() && !state.isFilterLocationEmpty) LoadStatus.Error else state.loadStatus
            )
        }
    }
}

internal suspend fun HomeViewModel.observeUserState() {
    accountRepository.userStateFlow.collect { userState ->
        _uiState.update { state ->
            state.copy(
                currentUserId = userState.currentUser?.id,
                profileLocation = userState.currentUser?.preferredLocation?.takeIf { !it.isEmpty }
            )
        }
    }
}

internal suspend fun HomeViewModel.observeLocationPreferences() {
    locationPreferences.currentFlow.value.asStateFlow().collect { preferences ->
        _uiState.update { state ->
            state.copy(
                myLocation = preferences.controlledSelection,
                gpsAutoLocate = preferences.autoLocateEnabled
            )
        }
    }
}
