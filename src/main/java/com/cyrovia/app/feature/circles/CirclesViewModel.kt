/*
 * Loads the circles list screen by fetching the user's own circles and exploring circles with no
 * location, then publishing Loading, Idle, Loaded or Error through one StateFlow. Both lists are
 * also kept in private fields, so search filters them locally without another request. The search
 * methods act only on a Loaded state and do nothing otherwise.
 */
package com.cyrovia.app.feature.circles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import circleui.CirclesUiState
import com.cyrovia.app.data.repository.CircleRepository
import com.cyrovia.app.model.Circle
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class CirclesViewModel @Inject constructor(
    private val repository: CircleRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow<CirclesUiState>(CirclesUiState.Loading)
    val uiState: StateFlow<CirclesUiState> = _uiState.asStateFlow()
    
    /**
     * Copies from the last successful load, read by onSearchQueryChanged. A failed load leaves
     * them unchanged.
     */
    private var allCoach: List<Circle> = emptyList()
    private var allUser: List<Circle> = emptyList()

    init {
        loadCircles()
    }

    fun loadCircles(force: Boolean = false) {
        viewModelScope.launch {
            // Loading is set first, so a refresh replaces any list or search on screen until both
            // requests finish.
            _uiState.value = CirclesUiState.Loading
            try {
                // getOrThrow rethrows a failed Result, so any load failure reaches Error; a guest
                // (IllegalStateException "未登录") has no circles of its own and still explores.
                val coach = repository.loadMyCircles().getOrElse { if (it is IllegalStateException) emptyList() else throw it }
                val user = repository.exploreCircles(lat = null, lng = null).getOrThrow()
                
                allCoach = coach
                allUser = user

                // The state is Idle only when both lists are empty; one non-empty list is enough
                // for Loaded, which also resets any search.
                _uiState.value = if (coach.isEmpty() && user.isEmpty()) {
                    CirclesUiState.Idle
                } else {
                    CirclesUiState.Loaded(
                        coachCircles = coach,
                        userCircles = user,
                        searchQuery = "",
                        searchResults = null,
                        isSearching = false
                    )
                }
            } catch (e: Exception) {
                _uiState.value = CirclesUiState.Error(
                    message = e.message ?: "加载失败，请重试"
                )
            }
        }
    }

    fun onSearchQueryChanged(query: String) {
        val current = _uiState.value
        if (current !is CirclesUiState.Loaded) return

        // A blank query, including spaces only, clears the search rather than matching everything.
        if (query.isBlank()) {
            _uiState.value = current.copy(
                searchQuery = "",
                searchResults = null,
                isSearching = false
            )
            return
        }

        // Matching uses the trimmed, lowercased query but stores the query as typed, so " Park"
        // matches a city "Parkside". A circle that appears in both lists appears twice in the
        // results.
        val lowerQuery = query.trim().lowercase()
        val filtered = (allCoach + allUser).filter { circle ->
            circle.name.lowercase().contains(lowerQuery) ||
            circle.description?.lowercase()?.contains(lowerQuery) == true ||
            circle.city?.lowercase()?.contains(lowerQuery) == true
        }

        _uiState.value = current.copy(
            searchQuery = query,
            searchResults = filtered,
            isSearching = true
        )
    }

    fun clearSearch() {
        val current = _uiState.value
        if (current !is CirclesUiState.Loaded) return

        _uiState.value = current.copy(
            searchQuery = "",
            isSearching = false,
            searchResults = null
        )
    }

    /**
     * Runs the same full reload as the initial load, including the Loading state.
     */
    fun refresh() {
        loadCircles(force = true)
    }
}
