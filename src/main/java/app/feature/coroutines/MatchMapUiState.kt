/*
 * Screen state for the match map: loading, refreshing and locating flags, the matches, the user
 * location with its focus revision, the selected id and an error message.
 */
package app.feature.coroutines

import com.cyrovia.app.model.MatchMapItem

data class MatchMapUiState(
    val isLoading: Boolean,
    val isRefreshing: Boolean,
    val isLocating: Boolean,
    val matches: List<MatchMapItem>,
    val userLocation: MatchMapUserLocation?,
    val userLocationFocusRevision: Long,
    val selectedMatchId: String?,
    val errorMessage: String?
) {
    /**
     * Recomputed on each read: the first match whose matchId equals selectedMatchId, or null when
     * none does.
     */
    val selectedMatch: MatchMapItem? get() = matches.firstOrNull { it.matchId == selectedMatchId }
}
