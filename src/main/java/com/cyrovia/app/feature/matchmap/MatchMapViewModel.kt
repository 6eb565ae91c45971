package com.cyrovia.app.feature.matchmap

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.feature.coroutines.MatchMapUiState
import app.feature.coroutines.MatchMapUserLocation
import com.cyrovia.app.data.repository.LocationRepository
import com.cyrovia.app.data.repository.MatchRepository
import com.cyrovia.app.model.MatchMapBounds
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The match map: pins for the visible area, the selected pin and the user's own position. */
@HiltViewModel
class MatchMapViewModel @Inject constructor(
    private val matchRepository: MatchRepository,
    val locationRepository: LocationRepository,
) : ViewModel() {
    val _uiState = MutableStateFlow(
        MatchMapUiState(
            isLoading = false,
            isRefreshing = false,
            isLocating = false,
            matches = emptyList(),
            userLocation = null,
            userLocationFocusRevision = 0L,
            selectedMatchId = null,
            errorMessage = null,
        ),
    )
    val uiState: StateFlow<MatchMapUiState> = _uiState.asStateFlow()
    private var boundsJob: Job? = null

    /** Each camera stop reloads the pins of the visible area; a newer stop cancels the older load. */
    fun onBoundsChanged(bounds: MatchMapBounds) {
        boundsJob?.cancel()
        boundsJob = viewModelScope.launch {
            _uiState.update { it.copy(isLoading = it.matches.isEmpty(), isRefreshing = it.matches.isNotEmpty(), errorMessage = null) }
            matchRepository.fetchMatchesInBounds(bounds, MAP_ZOOM)
                .onSuccess { matches ->
                    _uiState.update { state ->
                        // A selection whose pin left the area is dropped.
                        val selected = state.selectedMatchId?.takeIf { id -> matches.any { it.matchId == id } }
                        state.copy(isLoading = false, isRefreshing = false, matches = matches, selectedMatchId = selected)
                    }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, isRefreshing = false, errorMessage = error.message ?: "球局加载失败") }
                }
        }
    }

    /** Tapping the selected pin again clears the selection. */
    fun selectMatch(matchId: String) {
        _uiState.update { it.copy(selectedMatchId = if (it.selectedMatchId == matchId) null else matchId) }
    }

    fun locateUser() {
        if (_uiState.value.isLocating) return
        viewModelScope.launch {
            _uiState.update { it.copy(isLocating = true, errorMessage = null) }
            val location = locationRepository.resolveRegion().getOrNull()
            if (location == null || !isValidCoordinate(location.latitude, location.longitude)) {
                _uiState.update { it.copy(isLocating = false, errorMessage = "定位失败，请检查系统定位服务") }
                return@launch
            }
            // The revision moves on each fix, so the map re-centres even on an unchanged point.
            _uiState.update {
                it.copy(
                    isLocating = false,
                    userLocation = MatchMapUserLocation(location.latitude, location.longitude),
                    userLocationFocusRevision = it.userLocationFocusRevision + 1L,
                )
            }
        }
    }

    fun isValidCoordinate(latitude: Double, longitude: Double): Boolean =
        latitude in -90.0..90.0 && longitude in -180.0..180.0 && !(latitude == 0.0 && longitude == 0.0)

    private companion object {
        // The zoom level the map screen opens at.
        const val MAP_ZOOM = 13
    }
}
