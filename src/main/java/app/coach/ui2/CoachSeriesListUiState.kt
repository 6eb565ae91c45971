package app.coach.ui2

data class CoachSeriesListUiState(
    val tab: CoachTab,
    val tabs: Map<CoachTab, SeriesTabState>,
    val refreshing: Boolean,
) {
    /**
     * A tab missing from the map reads as a fresh default state; the map itself is not changed.
     */
    fun stateFor(tab: CoachTab): SeriesTabState = tabs[tab] ?: SeriesTabState()
}

/** Marks a tab as loading and clears its error, unless the load is silent or appends more items. */
fun startTabLoading(silent: Boolean, loadingMore: Boolean): (SeriesTabState) -> SeriesTabState = {
    if (!silent && !loadingMore) it.copy(loading = true, error = null) else it
}
