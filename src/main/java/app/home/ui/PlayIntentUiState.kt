/*
 * Immutable screen state for the play-intent feature; changes are made by building modified
 * copies.
 */
package app.home.ui

import com.cyrovia.app.data.remote.model.PlayIntentDay

/**
 * Saved values (myDates, mySlot, tonightRadiusKm, tonightNotify) sit beside draft counterparts
 * (draftDates, draftSlot, draftRadiusKm, draftNotify) with the same defaults of 5 km and notify
 * on, so an untouched draft matches the saved settings.
 */
data class PlayIntentUiState(
    val cityCode: String? = null,
    val cityName: String? = null,
    val district: String? = null,
    val loading: Boolean = false,
    val submitting: Boolean = false,
    val weeklyTotal: Int = 0,
    val canShowTotal: Boolean = false,
    val canShowDays: Boolean = false,
    val days: List<PlayIntentDay> = emptyList(),
    val myDates: Set<String> = emptySet(),
    val matchType: String = "",
    val myMarked: Boolean = false,
    val myIsPublic: Boolean = false,
    val myNote: String? = null,
    val tonightMarked: Boolean = false,
    val tonightToggling: Boolean = false,
    val mySlot: PlaySlot? = null,
    val myTimeText: String? = null,
    val tonightRadiusKm: Int = 5,
    val tonightNotify: Boolean = true,
    val tonightHasLocation: Boolean = false,
    val showSheet: Boolean = false,
    val draftDates: Set<String> = emptySet(),
    val draftType: String? = null,
    val draftNote: String? = null,
    val draftSlot: PlaySlot = PlaySlot.DEFAULT,
    val draftRadiusKm: Int = 5,
    val draftNotify: Boolean = true,
    val noteRejected: Boolean = false,
    val error: String? = null,
)
