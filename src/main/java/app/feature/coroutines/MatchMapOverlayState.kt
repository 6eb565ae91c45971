/*
 * Snapshot of the overlay's loading, locating, empty and failure flags, the selected match card
 * and a count.
 */
package app.feature.coroutines

import app.ui.components.MatchCardModel

data class MatchMapOverlayState(
    val isLoading: Boolean,
    val isRefreshing: Boolean,
    val isLocating: Boolean,
    val isEmpty: Boolean,
    val mapLoadFailed: Boolean,
    val selected: MatchCardModel?,
    val count: Int
)
