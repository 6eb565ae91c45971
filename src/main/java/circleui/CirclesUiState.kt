package circleui

import com.cyrovia.app.model.Circle

/** The circles page: loading, nothing to show, the two lists (with the local search), or an error. */
sealed class CirclesUiState {
    data object Loading : CirclesUiState()

    data object Idle : CirclesUiState()

    data class Loaded(
        val coachCircles: List<Circle>,
        val userCircles: List<Circle>,
        val searchQuery: String,
        val searchResults: List<Circle>?,
        val isSearching: Boolean,
    ) : CirclesUiState()

    data class Error(val message: String) : CirclesUiState()
}
