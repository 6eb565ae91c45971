package app.home.ui

import java.time.LocalDate

/**
 * Held in a state flow and replaced through copy. The draft fields sit apart from the my and
 * tonight values, so sheet edits stay separate from those.
 */
data class PlayIntentUiState(
    val cityCode: String?,
    val cityName: String?,
    val district: String?,
    val loading: Boolean,
    val submitting: Boolean,
    val weeklyTotal: Int,
    val canShowTotal: Boolean,
    val canShowDays: Boolean,
    val days: List<LocalDate>,
    val myDates: Set<LocalDate>,
    val myType: String,
    val marked: Boolean,
    val myPublic: Boolean,
    val myNote: String?,
    val tonightMarked: Boolean,
    val tonightToggling: Boolean,
    val tonightSlot: PlaySlot?,
    val tonightRawRange: String?,
    val tonightRadiusKm: Int,
    val tonightNotify: Boolean,
    val hasLocation: Boolean,
    val showSheet: Boolean,
    val draftDates: Set<LocalDate>,
    val draftType: String?,
    val draftNote: String?,
    val draftSlot: PlaySlot,
    val draftRadiusKm: Int,
    val draftNotify: Boolean,
    val noteRejected: Boolean,
    val errorMessage: String?,
)
