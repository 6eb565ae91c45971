/*
 * Drives a check-in screen for one match: it loads the match detail, tracks the user's position
 * and its distance to the venue, and submits a check-in. All displayed data lives in one
 * CheckinUiState flow that each method replaces through copy, while one-off failure text goes out
 * on a separate shared flow. start must be called once with a role before anything loads. Location
 * is fetched after permission is granted, and checkin only proceeds once a user position has been
 * recorded.
 */
package com.cyrovia.app.feature.checkin

import android.content.Context
import android.os.Build
import android.util.Log

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.cyrovia.app.data.repository.AccountRepository
import com.cyrovia.app.data.repository.AppLogger
import com.cyrovia.app.data.repository.CheckinRepository
import com.cyrovia.app.data.repository.LocationRepository
import com.cyrovia.app.data.repository.MatchRepository
import com.cyrovia.app.model.CheckinOutcome
import com.cyrovia.app.model.CheckinRole
import com.cyrovia.app.model.MatchDetail

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

import app.match.ui.MatchRules

import app.feature.match.MatchStatusHelper

import app.ui.components.AvatarStackItem

import checkin.CheckinUiState
import checkin.CourtLocation

import analytics.Analytics

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import javax.inject.Inject

@HiltViewModel
class CheckinViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val matchRepository: MatchRepository,
    private val checkinRepository: CheckinRepository,
    private val locationRepository: LocationRepository,
    private val accountRepository: AccountRepository,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    /**
     * When the argument is absent, the empty fallback is passed unchanged to both getMatchDetail
     * and checkin.
     */
    val matchId: String = savedStateHandle[ARG_MATCH_ID] ?: ""

    /**
     * Zero coordinates in this initial state act as "venue position unknown" for the guards in
     * recalculateDistance.
     */
    private val _uiState = MutableStateFlow(
        CheckinUiState(
            role = CheckinRole.Member,
            isLoading = true,
            loadError = null,
            matchTitle = "",
            venueName = "",
            region = "",
            calendarColor = null,
            startMillis = 0L,
            endMillis = 0L,
            latitude = 0.0,
            longitude = 0.0,
            participants = emptyList(),
            hasLocationPermission = false,
            isLocating = false,
            warning = null,
            distanceMeters = null,
            isCheckingIn = false,
            hasCheckedIn = false,
            result = null,
            now = System.currentTimeMillis(),
        )
    )
    val uiState: StateFlow<CheckinUiState> = _uiState.asStateFlow()

    /**
     * With subscribers present, the four extra buffer slots let emit return without suspending
     * while a slow collector catches up.
     */
    private val _messages = MutableSharedFlow<String>(extraBufferCapacity = 4)
    val messages = _messages.asSharedFlow()

    /**
     * Makes repeated start calls no-ops, so the role is set and loading begins only once; retry
     * calls load directly and bypasses this guard.
     */
    private var started = false

    private var matchTitle: String = ""
    /**
     * A user position of exactly 0.0, 0.0 counts as "not located yet", which blocks both distance
     * calculation and check-in.
     */
    private var userLatitude: Double = 0.0
    private var userLongitude: Double = 0.0

    fun start(role: CheckinRole) {
        if (started) return
        started = true
        _uiState.update { it.copy(role = role) }
        load()
    }

    fun retry() = load()

    fun tick() {
        _uiState.update { it.copy(now = System.currentTimeMillis()) }
    }

    fun onPermission(granted: Boolean) {
        // Computed before the update, because afterwards the stored value always equals granted;
        // only a false-to-true change triggers a location request.
        val changed = _uiState.value.hasLocationPermission != granted
        _uiState.update { it.copy(hasLocationPermission = granted) }
        if (granted && changed) {
            requestLocation()
        }
    }

    fun requestLocation() {
        // Prevents overlapping lookups, and any earlier warning is cleared when a new lookup
        // starts.
        if (_uiState.value.isLocating) return
        _uiState.update { it.copy(isLocating = true, warning = null) }
        viewModelScope.launch {
            // A failed result and a null value are handled the same way, by showing the warning
            // below.
            val location = locationRepository.resolveRegion().getOrNull()?.let { it.latitude to it.longitude }
            if (location != null) {
                userLatitude = location.first
                userLongitude = location.second
                // The distance is updated before isLocating is cleared, so the screen never shows
                // located-but-stale distance.
                recalculateDistance()
                _uiState.update { it.copy(isLocating = false) }
            } else {
                _uiState.update {
                    it.copy(isLocating = false, warning = "无法获取当前位置，请检查定位权限")
                }
            }
        }
    }

    fun recalculateDistance() {
        val state = _uiState.value
        // If either end is unknown the previous distanceMeters is kept, which stays null until
        // both positions exist.
        if (userLatitude == 0.0 && userLongitude == 0.0) return
        if (state.latitude == 0.0 && state.longitude == 0.0) return

        val results = FloatArray(1)
        // Writes the distance in metres into results[0].
        android.location.Location.distanceBetween(
            userLatitude, userLongitude,
            state.latitude, state.longitude,
            results,
        )
        _uiState.update { it.copy(distanceMeters = results[0].toDouble()) }
    }

    fun checkin() {
        val state = _uiState.value
        // The state captured here supplies the role that is sent, even if it changes while the
        // request runs.
        if (state.isCheckingIn || (userLatitude == 0.0 && userLongitude == 0.0)) return
        _uiState.update { it.copy(isCheckingIn = true) }

        viewModelScope.launch {
            checkinRepository.checkin(state.role, matchId, userLatitude, userLongitude, deviceInfo(state.role))
                .onSuccess { outcome ->
                    onCheckedIn(outcome)
                }
                .onFailure {
                    // Clearing the flag lets the user tap check-in again after a failure.
                    _uiState.update { s -> s.copy(isCheckingIn = false) }
                    _messages.emit(CHECKIN_FAILED)
                }
        }
    }

    // Only the host reports the device it checked in from.
    fun deviceInfo(role: CheckinRole): String? {
        if (role == CheckinRole.Host) {
            // Produces text in the form "<manufacturer> <model> Android <release>".
            return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE
        }
        return null
    }

    fun onCheckedIn(outcome: CheckinOutcome) {
        val state = _uiState.value
        // A repeated check-in is not tracked again, but it still shows the success result below.
        if (!outcome.alreadyCheckedIn) {
            val eventName = "checkin_complete"
            val params = mapOf(
                "match_id" to matchId,
                "role" to state.role.trackValue,
                "new_badge_count" to outcome.newBadges.size,
            )
            // Behaviour events are only sent once the privacy agreement was accepted.
            if (!AppLogger.privacyAgreed) {
                Log.v("AnalyticsManager", "Dropped behavior event before privacy agreement: " + eventName)
            } else {
                Analytics.track(eventName, params)
            }
        }

        // A late host gets the late message, an on-time host the host message, and every other
        // role the member message.
        val message = when {
            state.role == CheckinRole.Host && outcome.late -> "迟到打卡成功"
            state.role == CheckinRole.Host -> "打卡成功，打得开心"
            else -> "签到成功，打得开心"
        }

        // checkedInAt carries outcome.message only when the check-in was late; otherwise it is
        // null.
        _uiState.update {
            it.copy(
                isCheckingIn = false,
                hasCheckedIn = true,
                result = CourtLocation(
                    message = message,
                    checkedInAt = outcome.message?.takeIf { _ -> outcome.late },
                    participants = state.participants,
                ),
            )
        }
    }

    fun dismissSuccess() {
        // Only hides the result; hasCheckedIn stays true.
        _uiState.update { it.copy(result = null) }
    }

    private fun load() {
        // Clears any previous error so a retry shows loading rather than the old failure.
        _uiState.update { it.copy(isLoading = true, loadError = null) }
        viewModelScope.launch {
            matchRepository.getMatchDetail(matchId)
                .onSuccess { detail ->
                    applyDetail(detail)
                }
                .onFailure {
                    _uiState.update { it.copy(isLoading = false, loadError = LOAD_FAILED) }
                }
        }
    }

    fun applyDetail(detail: MatchDetail) {
        matchTitle = MatchRules.getDisplayTitle(detail)
        // The current user is filtered out of the participant avatars below.
        val userId = accountRepository.currentUser.value?.user_id
        val currentRole = _uiState.value.role

        // A blank venueName falls back to the display title; region uses locationRegion unless it
        // is null or blank, else district; missing coordinates become 0.0.
        _uiState.update { prev ->
            prev.copy(
                isLoading = false,
                matchTitle = matchTitle,
                venueName = detail.venueName.ifBlank { MatchRules.getDisplayTitle(detail) },
                region = (detail.locationRegion?.ifBlank { null } ?: detail.district).trim(),
                calendarColor = MatchRules.getCalendarColor(detail),
                startMillis = MatchStatusHelper.toEpochMillis(detail.startTime),
                endMillis = MatchStatusHelper.toEpochMillis(detail.endTime),
                latitude = detail.latitude ?: 0.0,
                longitude = detail.longitude ?: 0.0,
                participants = MatchRules.filterActiveMembers(detail)
                    .filter { it.userId != userId }
                    .map { AvatarStackItem(url = it.avatarUrl?.ifBlank { null }, name = it.nickname) },
                hasCheckedIn = if (currentRole == CheckinRole.Host) {
                    // Hosts and members are judged by different check-in rules, chosen by the role
                    // set in start.
                    MatchRules.isHostCheckedInForRules(detail)
                } else {
                    MatchRules.isCurrentUserCheckedIn(detail)
                },
                now = System.currentTimeMillis(),
            )
        }
        // The user's position may have resolved before the venue coordinates arrived, so the
        // distance is recomputed here.
        recalculateDistance()
    }

    companion object {
        /**
         * Key under which the match id must be placed in saved state.
         */
        const val ARG_MATCH_ID = "matchId"
        private const val CHECKIN_FAILED = "签到失败，请稍后再试"
        private const val HOST_ALREADY_CHECKED_IN = "已完成打卡"
        private const val LOAD_FAILED = "球局没加载出来，请稍后再试"
    }
}
