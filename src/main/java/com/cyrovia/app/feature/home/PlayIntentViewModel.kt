/*
 * Holds one city's weekly play plan and tonight flag in a single StateFlow, loaded and saved
 * through PlayIntentRepository. load fetches a city's week and remembers the city code, so a
 * repeated unforced call for that city only relabels; refresh, cancelAll, submit and setTonight
 * all reuse the cityCode kept in uiState. openSheet copies the saved plan into draft fields, the
 * setters and toggles change only those drafts, and submit sends them and maps the reply back
 * through applyWeek. Successful writes emit on changed, and failures put the exception message in
 * error.
 */
package com.cyrovia.app.feature.home

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrovia.app.data.repository.AppLogger
import com.cyrovia.app.data.repository.PartnerDiscoveryRepository
import com.cyrovia.app.data.repository.PlayIntentRepository
import app.chat.ui.MatchHelpers
import app.chat.ui.truncateCodePoints
import app.home.ui.PlayIntentUiState
import app.home.ui.PlaySlot
import app.partner.PlayIntentDates
import com.cyrovia.app.data.remote.model.PlayIntentWeekResponse
import dagger.hilt.android.lifecycle.HiltViewModel
import analytics.Analytics
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Weekly play plan and the one-tap "tonight" switch for the current city.
 */
@HiltViewModel
class PlayIntentViewModel @Inject constructor(
    private val repository: PlayIntentRepository,
    private val partnerRepository: PartnerDiscoveryRepository,
) : ViewModel() {

    /**
     * Set before the fetch finishes, so after a failed fetch an unforced load of the same city
     * still skips fetching.
     */
    private var loadedCityCode: String? = null

    private val _uiState = MutableStateFlow(PlayIntentUiState())
    val uiState: StateFlow<PlayIntentUiState> = _uiState.asStateFlow()

    private val _messages = MutableSharedFlow<UiMessage>(extraBufferCapacity = 1)
    val messages: SharedFlow<UiMessage> = _messages.asSharedFlow()

    /**
     * Fires after each successful cancelAll, submit or setTonight; it has no replay, so events
     * sent while nobody collects are not delivered later.
     */
    private val _changed = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val changed: SharedFlow<Unit> = _changed.asSharedFlow()

    /**
     * Fixed at true, so the check at the top of setTonight never stops a toggle.
     */
    val tonightEnabled: Boolean get() = true

    /** Loads the week for a city; the same city only updates the labels unless forced. */
    fun load(cityCode: String?, cityName: String? = null, district: String? = null, force: Boolean = false) {
        // A null or blank code is ignored, so refresh does nothing until some load has stored a
        // city.
        if (cityCode.isNullOrBlank()) return
        // Null labels keep the current ones: load("X", "A") then load("X", null, "D") leaves
        // cityName A and district D, with no fetch.
        if (!force && cityCode == loadedCityCode) {
            _uiState.update { it.copy(cityName = cityName ?: it.cityName, district = district ?: it.district) }
            return
        }
        loadedCityCode = cityCode
        _uiState.update { it.copy(cityCode = cityCode, cityName = cityName ?: it.cityName, district = district ?: it.district) }
        viewModelScope.launch {
            // On failure only loading and error change; the previous week data stays in uiState.
            repository.loadWeek(cityCode)
                .onSuccess { applyWeek(it) }
                .onFailure { e -> _uiState.update { it.copy(loading = false, error = e.message) } }
        }
    }

    fun refresh() {
        val s = _uiState.value
        load(s.cityCode, s.cityName, s.district, force = true)
    }

    /** Cancels the whole week schedule of the current city. */
    fun cancelAll() {
        // The city is read when the call is made, not when the request returns.
        val city = _uiState.value.cityCode ?: return
        viewModelScope.launch {
            repository.cancelWeek(city)
                .onSuccess { _changed.emit(Unit) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun openSheet() {
        val s = _uiState.value
        _uiState.update {
            // Past or unselectable saved dates are dropped from the draft; draftType prefers the
            // partner profile's match type, then the saved one, then "any" when that is blank.
            val today = PlayIntentDates.today()
            it.copy(
                showSheet = true,
                draftDates = PlayIntentDates.normalizeDates(s.myDates, PlayIntentDates.today())
                    .filter { d -> PlayIntentDates.isSelectable(d, today) }.toSet(),
                draftType = partnerRepository.state.value.profile?.matchType ?: s.matchType.ifBlank { "any" },
                draftNote = s.myNote,
                draftSlot = s.mySlot ?: PlaySlot.DEFAULT,
                draftRadiusKm = s.tonightRadiusKm,
                draftNotify = s.tonightNotify,
                noteRejected = false,
                error = null,
            )
        }
    }

    fun closeSheet() = _uiState.update { it.copy(showSheet = false) }
    fun setDraftType(t: String) = _uiState.update { it.copy(draftType = t) }
    /** Clears the note-rejected flag once shown. */
    fun clearNoteRejected() = _uiState.update { it.copy(noteRejected = false) }
    /** Clears the error once shown. */
    fun clearError() = _uiState.update { it.copy(error = null) }
    fun setDraftSlot(slot: PlaySlot) = _uiState.update { it.copy(draftSlot = slot) }
    fun setDraftRadius(km: Int) = _uiState.update { it.copy(draftRadiusKm = km) }
    fun setDraftNotify(on: Boolean) = _uiState.update { it.copy(draftNotify = on) }
    fun setDraftNote(note: String) = _uiState.update {
        it.copy(draftNote = truncateCodePoints(note))
    }

    /**
     * A selected date is always removable, even once it is no longer selectable; a new date is
     * added only if selectable and fewer than 30 are already chosen.
     */
    fun toggleDraftDay(date: String) = _uiState.update {
        val selected = it.draftDates
        val today = PlayIntentDates.today()
        val dates = if (date in selected) selected - date
        else if (PlayIntentDates.isSelectable(date, today) && selected.size < 30) selected + date
        else selected
        it.copy(draftDates = dates)
    }

    /**
     * Unselectable dates are dropped first; if every remaining one is already chosen they are
     * removed together, otherwise they are merged, sorted in string order and cut to the first 30,
     * so with 29 chosen and 3 new dates the last one in that order falls out.
     */
    fun toggleDraftGroup(dates: List<String>) = _uiState.update {
        val selected = it.draftDates
        val today = PlayIntentDates.today()
        val normalized = dates.filter { d -> PlayIntentDates.isSelectable(d, today) }
        val next = if (normalized.isEmpty()) selected
        else if (selected.containsAll(normalized)) selected - normalized.toSet()
        else (selected + normalized).sorted().take(30).toSet()
        it.copy(draftDates = next)
    }

    /** Saves the weekly plan from the sheet draft. */
    fun submit(filter: Pair<String, String>? = null) {
        val s = _uiState.value
        val city = s.cityCode ?: return
        // Sorted so the saved list has a stable order whatever order the set holds.
        val dates = s.draftDates.toList().sorted()
        viewModelScope.launch {
            repository.updateWeek(
                cityCode = city,
                dates = dates,
                matchType = s.draftType,
                note = s.draftNote,
                slot = s.draftSlot,
                radiusKm = s.draftRadiusKm,
                notify = s.draftNotify,
            )
                .onSuccess {
                    // The reply replaces the saved plan before the sheet closes; on failure the
                    // sheet stays open with error set.
                    applyWeek(it)
                    _uiState.update { it.copy(showSheet = false) }
                    _changed.emit(Unit)
                }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    /** One-tap tonight switch, applied optimistically. */
    fun setTonight(on: Boolean, filter: Pair<String, String>?) {
        if (!tonightEnabled) return
        val s = _uiState.value
        val city = s.cityCode ?: return
        // Only one toggle runs at a time; a tap while a request is in flight is ignored.
        if (s.tonightToggling) return   // single-flight
        val todayKey = MatchHelpers.todayDateString()
        // The switch shows the new value before the request; s keeps the old value for rollback.
        _uiState.update { it.copy(tonightMarked = on, tonightToggling = true, error = null) }
        viewModelScope.launch {
            repository.setTonight(city, todayKey, on)
                .onSuccess {
                    applyWeek(it)
                    _changed.emit(Unit)
                }
                .onFailure { _uiState.update { it.copy(tonightMarked = s.tonightMarked) } }
            // Runs after either outcome, so the toggle is unlocked again on success and on
            // failure.
            _uiState.update { it.copy(tonightToggling = false) }
        }
    }

    fun trackTonightToggle(on: Boolean, radiusKm: Int, hasTimeRange: Boolean) {
        val params = mapOf("on" to on, "radius_km" to radiusKm, "has_time_range" to hasTimeRange)
        // Events are dropped, not queued, until privacy is agreed.
        if (!AppLogger.privacyAgreed) {
            Log.v("AnalyticsManager", "Dropped behavior event before privacy agreement: tonight_toggle")
            return
        }
        Analytics.track("tonight_toggle", params)
    }

    // ── internals ──────────────────────────────────────────────────────────
    /** Maps a week response into uiState. */
    fun applyWeek(r: PlayIntentWeekResponse) {
        val base = r.my
        val today = MatchHelpers.todayDateString()
        // A missing plan gives an empty date set, so tonightMarked falls back to false.
        val dates = base?.playDates?.toSet() ?: emptySet()
        _uiState.update {
            val timeFrom = base?.timeFrom
            val timeTo = base?.timeTo
            // Server fields win; defaults are radius 5 km, notify on and no location.
            it.copy(
                loading = false,
                weeklyTotal = r.weeklyTotal,
                canShowTotal = r.canShowTotal,
                canShowDays = r.canShowDays,
                days = r.days.ifEmpty { PlayIntentDates.defaultDays() },
                myDates = dates,
                // The partner profile's match type wins over the week response.
                matchType = partnerRepository.state.value.profile?.matchType ?: base?.matchType ?: "any",
                myMarked = base?.marked ?: false,
                myIsPublic = base?.isPublic ?: false,
                myNote = base?.note ?: "",
                tonightMarked = base?.tonightMarked ?: dates.contains(today),
                mySlot = if (!timeFrom.isNullOrBlank() || !timeTo.isNullOrBlank())
                    PlaySlot.entries.firstOrNull { slot -> slot.timeFrom == timeFrom && slot.timeTo == timeTo }
                else PlaySlot.AnyTime,
                myTimeText = rawRange(base?.timeFrom, base?.timeTo),
                tonightRadiusKm = base?.radiusKm ?: 5,
                tonightNotify = base?.notify ?: true,
                tonightHasLocation = base?.hasLocation ?: false,
            )
        }
    }

    /**
     * Both ends are needed: "18:00" and "21:00" give "18:00–21:00", and one missing end gives
     * null.
     */
    private fun rawRange(from: String?, to: String?): String? {
        if (!from.isNullOrBlank() && !to.isNullOrBlank()) {
            return "$from\u2013$to"
        }
        return null
    }

    private companion object {
        @Deprecated("")
        const val SOURCE_MATCH_PAGE = "match_page"
    }
}
