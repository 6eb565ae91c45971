/*
 * Immutable snapshot the home matches list renders: load status, cards, refresh flag, filter chips
 * and count, and optional availability and weather.
 */
package app.home.ui

import androidx.compose.runtime.Immutable
import app.ui.components.MatchCardModel

@Immutable
data class HomeMatchesPageState(
    val listStatus: LoadStatus,
    val cards: List<MatchCardModel>,
    val isRefreshing: Boolean,
    val quickFilters: ArrayList<HomeQuickFilterChip>,
    val detailFilterCount: Int,
    val hasFilters: Boolean,
    val availability: Availability?,
    val weather: String?,
)
