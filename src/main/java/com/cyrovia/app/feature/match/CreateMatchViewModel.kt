/*
 * Runs a multi-step match-creation form. Every field edit goes through edit() into one immutable
 * CreateMatchUiState held in a StateFlow, while one-off navigation and toast requests leave
 * through a buffered SharedFlow. On construction it restores a saved draft or builds defaults, can
 * prefill from an earlier match whose id arrives in saved state, and starts loading regions, coach
 * access and host capabilities. next() and publish() check steps with MatchFormRules. publish()
 * then builds a CreateMatchInput, sends it through the match repository and maps server error
 * codes back to the step the user must change.
 */
package com.cyrovia.app.feature.match

import analytics.Analytics
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.coach.CoachAccessState
import com.cyrovia.app.data.appwrite.CreateMatchInput
import com.cyrovia.app.data.appwrite.CourtFeeField
import com.cyrovia.app.data.appwrite.CreateMatchV2Fields
import com.cyrovia.app.data.appwrite.toAppwriteDatetime
import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.data.repository.AccountRepository
import com.cyrovia.app.data.repository.AppLogger
import com.cyrovia.app.data.repository.DashboardRepository
import com.cyrovia.app.data.repository.LocationRepository
import com.cyrovia.app.data.repository.MatchRepository
import com.cyrovia.app.data.repository.RegionRepository
import com.cyrovia.app.model.MatchDetail
import access.CoachAccessCache
import common.FeeValidation
import app.feature.match.BookingMode
import app.feature.match.BookingStep
import app.feature.match.CreateMatchCoroutine
import app.feature.match.CostType
import app.home.ui.SkillLevel
import app.feature.match.CreateMatchForm
import app.feature.match.CreateMatchUiState
import app.feature.match.CreditOption
import app.feature.match.FeeFieldErrors
import app.feature.match.FormKind
import app.feature.match.MatchFormRules
import app.feature.match.OpenCoachCertification
import app.feature.match.OpenVerification
import app.feature.match.CloseCreateMatch
import app.feature.match.ReviewNotice
import app.feature.match.Toast
import app.feature.match.CreateMatchEvent
import app.feature.match.VenueSearch
import app.feature.match.VenueSuggestion
import app.feature.match.toEpochMillis
import app.home.ui.MatchCardMapper
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import app.error.ErrorMessages
import app.format.DisplayFormat
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import api.response.ErrorKind
import api.response.ApiException
import org.json.JSONArray
import org.json.JSONObject
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Locale
import javax.inject.Inject

/**
 * Hilt supplies the repositories, venue search and application context. The internal members stay
 * reachable from same-module helpers such as CreateMatchCoroutine, which is handed this view model
 * and works on its state.
 */
@HiltViewModel
@Suppress("TooManyFunctions")
class CreateMatchViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    internal val matchRepository: MatchRepository,
    private val accountRepository: AccountRepository,
    private val locationRepository: LocationRepository,
    internal val regionRepository: RegionRepository,
    internal val dashboardRepository: DashboardRepository,
    private val venueSearch: VenueSearch,
    @ApplicationContext internal val appContext: Context,
) : ViewModel() {

    /**
     * Holds the latest reverse-geocode launch so resolvePlace can cancel the previous one;
     * otherwise a slow older lookup could overwrite the address chosen for a newer map point.
     */
    private var resolveJob: Job? = null

    /**
     * A blank argument counts as absent, so buildInput sends null instead of an empty circle id.
     */
    private val circleId: String? = savedStateHandle.get<String>(ARG_CIRCLE_ID)?.takeUnless { it.isBlank() }

    /**
     * One private file holds both the draft JSON and the last confirmed map point under separate
     * keys. A successful publish removes only the draft key, so the map point survives for later
     * sessions.
     */
    private val draftPrefs: SharedPreferences =
        appContext.getSharedPreferences(DRAFT_PREFS, Context.MODE_PRIVATE)

    /**
     * Starts on the TimePlace step with an empty form; init replaces the form at once with a
     * restored draft or computed defaults.
     */
    internal val _uiState = MutableStateFlow(
        CreateMatchUiState(
            step = BookingStep.TimePlace,
            form = CreateMatchForm(),
            capabilities = null,
            feeErrors = FeeFieldErrors(),
            regions = emptyList(),
            nowMillis = System.currentTimeMillis(),
        ),
    )
    val uiState: StateFlow<CreateMatchUiState> = _uiState.asStateFlow()

    /**
     * tryEmit in emit() never suspends; the eight buffer slots let it succeed while a collector is
     * behind. There is no replay, so an event emitted while nobody collects is not kept for a
     * later collector.
     */
    private val _events = MutableSharedFlow<CreateMatchEvent>(extraBufferCapacity = 8)
    val events: SharedFlow<CreateMatchEvent> = _events.asSharedFlow()

    /**
     * Order matters here: repeatOf is stored first, the form is restored before the suggested
     * title is computed from its start time, and the prefill launched afterwards replaces the
     * whole form when it returns, even a restored draft.
     */
    init {
        val now = System.currentTimeMillis()
        val repeatOf = savedStateHandle.get<String>(ARG_REPEAT_OF)?.takeUnless { it.isBlank() }
        _uiState.update { it.copy(repeatOf = repeatOf, nowMillis = now) }
        restoreDraftOrDefaults(now)
        refreshSuggestedTitle()
        repeatOf?.let { prefillFromMatch(it) }
        viewModelScope.launch {
            // A failed region fetch is ignored here; resolveLocationAndCityCode fetches again on
            // demand while the list is still empty.
            regionRepository.fetchRegions().onSuccess { regions ->
                _uiState.update { it.copy(regions = regions) }
            }
        }
        loadCoachAccess()
        loadCapabilities()
    }

    /**
     * The suggested title contains the kind label, so it is regenerated after the kind changes.
     */
    fun setKind(kind: FormKind) {
        edit { it.copy(kind = kind) }
        refreshSuggestedTitle()
    }

    fun setCostType(type: CostType) = edit { it.copy(costType = type) }

    fun setBookingMode(mode: BookingMode) = edit { it.copy(bookingMode = mode) }

    fun setFee(value: String) = edit { it.copy(feeText = value) }

    fun setCourtFee(value: String) = edit { it.copy(courtFeeText = value) }

    /**
     * Indices outside the list are ignored. The value keeps only digits and is cut to
     * COURT_DIGITS, e.g. "A12-34" becomes "1234" and then "123".
     */
    fun setCourtNumber(index: Int, value: String) = edit {
        val next = it.courtNumbers.toMutableList()
        if (index in next.indices) {
            next[index] = value.filter { char -> char.isDigit() }.take(COURT_DIGITS)
        }
        it.copy(courtNumbers = next)
    }

    fun setSkillGoal(value: String) = edit { it.copy(skillGoal = value) }

    /**
     * A theme label replaces the time-of-day part of the suggested title, so the title is
     * regenerated.
     */
    fun selectTheme(theme: String?) {
        edit { it.copy(theme = theme) }
        refreshSuggestedTitle()
    }

    fun toggleTag(tag: String) = edit {
        val next = if (tag in it.tags) it.tags - tag else it.tags + tag
        it.copy(tags = next)
    }

    fun setFemaleOnly(value: Boolean) = edit { it.copy(femaleOnly = value) }

    fun setVerifiedOnly(value: Boolean) = edit { it.copy(verifiedOnly = value) }

    fun setCredit(value: CreditOption) = edit { it.copy(credit = value) }

    fun setDescription(value: String) = edit { it.copy(description = value) }

    fun openArea() {
        _uiState.update { it.copy(showArea = true) }
    }

    fun closeArea() {
        _uiState.update { it.copy(showArea = false) }
    }

    /**
     * edit marks the form dirty; the separate update then closes the area sheet.
     */
    fun setArea(selection: LocationSelection) {
        edit { it.copy(area = selection) }
        _uiState.update { it.copy(showArea = false) }
    }

    fun openMap() {
        _uiState.update { it.copy(showMap = true) }
    }

    fun closeMap() {
        _uiState.update { it.copy(showMap = false) }
    }

    /**
     * Returns null when region resolution fails. There is no time limit here; locateThenOpenMap
     * adds one.
     */
    suspend fun locate(): Pair<Double, Double>? {
        val location = locationRepository.resolveRegion().getOrNull() ?: return null
        return location.latitude to location.longitude
    }

    /**
     * The locating flag ignores repeated taps while a lookup runs. The map opens in every outcome:
     * after success with the new point, or after failure or the eight-second timeout with the
     * coordinates already in the form.
     */
    fun locateThenOpenMap() {
        if (_uiState.value.locating) return
        _uiState.update { it.copy(locating = true) }
        viewModelScope.launch {
            val point = withTimeoutOrNull(LOCATE_TIMEOUT_MS) { locate() }
            _uiState.update { state ->
                state.copy(
                    form = if (point != null) {
                        state.form.copy(latitude = point.first, longitude = point.second)
                    } else {
                        state.form
                    },
                    locating = false,
                    showMap = true,
                )
            }
        }
    }

    /**
     * The confirmed point is saved as the next session's default pin. resolvePlace prefers the
     * picker's place name over a geocoded address.
     */
    fun onMapConfirmed(latitude: Double, longitude: Double, placeName: String?) {
        edit { it.copy(latitude = latitude, longitude = longitude) }
        closeMap()
        saveLastMapLocation(latitude, longitude)
        resolvePlace(latitude, longitude, placeName)
    }

    /**
     * Setting titleEdited stops refreshSuggestedTitle from replacing what the user typed.
     */
    fun setTitle(value: String) = edit { it.copy(title = value, titleEdited = true) }

    fun setVenueName(value: String) = edit { it.copy(venueName = value, venueNameEdited = true) }

    /**
     * Keeps the current local time of day and moves it to the chosen date in the device zone. For
     * example, a 19:30 start moved to another day stays at 19:30 on that day.
     */
    fun setDate(date: LocalDate) {
        edit { form ->
            val zone = ZoneId.systemDefault()
            val time = Instant.ofEpochMilli(form.startMillis).atZone(zone).toLocalTime()
            form.copy(startMillis = date.atTime(time).atZone(zone).toInstant().toEpochMilli())
        }
        refreshSuggestedTitle()
    }

    fun setDuration(minutes: Int) = edit { it.copy(durationMinutes = minutes) }

    /**
     * Keeps the date and replaces only hour and minute, zeroing seconds and nanos so the stored
     * start is on an exact minute.
     */
    fun setClock(hour: Int, minute: Int) {
        edit { form ->
            val start = Instant.ofEpochMilli(form.startMillis)
                .atZone(ZoneId.systemDefault())
                .withHour(hour)
                .withMinute(minute)
                .withSecond(0)
                .withNano(0)
            form.copy(startMillis = start.toInstant().toEpochMilli())
        }
        refreshSuggestedTitle()
    }

    fun openTimeSheet() {
        _uiState.update { it.copy(showTimeSheet = true) }
    }

    fun closeTimeSheet() {
        _uiState.update { it.copy(showTimeSheet = false) }
    }

    /**
     * The new count is clamped to the limits MatchFormRules sets for the current kind, so repeated
     * taps stop at the bound.
     */
    fun stepCapacity(delta: Int) = edit {
        it.copy(capacity = MatchFormRules.clampCapacity(it.capacity + delta, it.kind))
    }

    /**
     * Set.add returns false when the band is already present, and that band is then removed, so
     * each call toggles it.
     */
    fun toggleLevel(band: SkillLevel) = edit {
        val set = it.levels.toMutableSet()
        if (!set.add(band)) set.remove(band)
        it.copy(levels = set)
    }

    fun clearLevels() = edit { it.copy(levels = emptySet()) }

    /**
     * Only the current step is checked. On failure showStepError shows the message and no step is
     * advanced. On the last step getOrNull finds no successor, so the call does nothing. nowMillis
     * is refreshed so time checks in the UI use the same clock.
     */
    fun next() {
        val state = _uiState.value
        val now = System.currentTimeMillis()
        val step = state.step
        MatchFormRules.validateStep(step, state.form, now, state.capabilities)?.let {
            showStepError(step, it)
            return
        }
        BookingStep.entries.getOrNull(step.ordinal + 1)?.let { nextStep ->
            _uiState.update { it.copy(step = nextStep, nowMillis = now) }
        }
    }

    /**
     * A null keyword is sent as an empty string.
     */
    suspend fun searchVenues(keyword: String?, latitude: Double, longitude: Double): List<VenueSuggestion> =
        venueSearch.searchVenues(keyword.orEmpty(), latitude, longitude)

    fun openVerification() {
        _uiState.update { it.copy(verifyPrompt = null) }
        emit(OpenVerification)
    }

    fun dismissVerifyPrompt() {
        _uiState.update { it.copy(verifyPrompt = null) }
    }

    fun openCoachCertification() {
        _uiState.update { it.copy(coachCertifyPrompt = null) }
        emit(OpenCoachCertification)
    }

    fun dismissCoachCertifyPrompt() {
        _uiState.update { it.copy(coachCertifyPrompt = null) }
    }

    /**
     * Priority order: an open map closes first, then the flow steps back one page, and only on the
     * first page does it ask for exit confirmation (if there are unsaved edits) or close.
     */
    fun back() {
        val state = _uiState.value
        if (state.showMap) {
            closeMap()
            return
        }
        val previous = BookingStep.entries.getOrNull(state.step.ordinal - 1)
        if (previous != null) {
            _uiState.update { it.copy(step = previous) }
            return
        }
        if (state.dirty) {
            _uiState.update { it.copy(showExitConfirm = true) }
        } else {
            emit(CloseCreateMatch)
        }
    }

    fun dismissExit() {
        _uiState.update { it.copy(showExitConfirm = false) }
    }

    fun confirmExit() {
        _uiState.update { it.copy(showExitConfirm = false) }
        emit(CloseCreateMatch)
    }

    /**
     * The write is asynchronous (apply). Clearing dirty lets back() close without the exit dialog
     * until the next edit.
     */
    fun saveDraft() {
        val editor = draftPrefs.edit()
        val form = _uiState.value.form
        val area = form.area
        editor.putString(KEY_DRAFT, draftJson(form, area).toString()).apply()
        _uiState.update { it.copy(dirty = false) }
        emit(Toast("已存草稿，下次发起时自动带上"))
    }

    /**
     * Every step is validated in enum order and the first failure is shown. The state snapshot is
     * taken before launching, so edits made while submitting are not sent. The submitting flag
     * blocks a second publish until the request finishes.
     */
    fun publish() {
        val state = _uiState.value
        if (state.submitting) return
        val now = System.currentTimeMillis()
        // forEach is inline, so the return inside the lambda leaves publish itself.
        BookingStep.entries.forEach { step ->
            MatchFormRules.validateStep(step, state.form, now, state.capabilities)?.let {
                showStepError(step, it)
                return
            }
        }
        _uiState.update { it.copy(submitting = true, feeErrors = FeeFieldErrors()) }
        viewModelScope.launch {
            // buildInput has already emitted its own toast when it returns null.
            val input = buildInput(state)
            if (input == null) {
                _uiState.update { it.copy(submitting = false) }
                return@launch
            }
            matchRepository.createMatch(input)
                .onSuccess {
                    trackCreate(state)
                    draftPrefs.edit().remove(KEY_DRAFT).apply()
                    // The published draft is removed so the next visit starts fresh. The review
                    // notice stays up until dismissReview closes the screen.
                    _uiState.update { it.copy(submitting = false, dirty = false, review = ReviewNotice(REVIEW_FALLBACK)) }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(submitting = false) }
                    handlePublishFailure(error)
                }
        }
    }

    fun dismissReview() {
        _uiState.update { it.copy(review = null) }
        emit(CloseCreateMatch)
    }

    /**
     * The Boolean result of tryEmit is ignored, so an event that does not fit the buffer is lost
     * without notice.
     */
    fun emit(event: CreateMatchEvent) {
        _events.tryEmit(event)
    }

    /**
     * Every form edit clears inline fee errors and marks the form dirty. update applies the change
     * atomically against the latest state.
     */
    private fun edit(block: (CreateMatchForm) -> CreateMatchForm) {
        _uiState.update { it.copy(form = block(it.form), feeErrors = FeeFieldErrors(), dirty = true) }
    }

    /**
     * Builds a fresh form from a past match for a repeat. Host-only settings (female-only,
     * verified-only, credit, theme, tags, skill goal, court fee) are reset rather than copied.
     */
    fun formFrom(detail: MatchDetail): CreateMatchForm {
        val now = System.currentTimeMillis()
        val originalStart = detail.startTime.toEpochMillis()
        val originalEnd = detail.endTime.toEpochMillis()
        val kind = FormKind.from(detail.type)
        val capacity = MatchFormRules.clampCapacity(detail.participantCapacity, kind)
        val bookingMode = BookingMode.from(detail.bookingMode)
        // Repeat the original slot on the first matching weekday that is still in the future.
        val nextStart = if (originalStart <= 0L) {
            MatchFormRules.roundToHalfHour(now)
        } else {
            // Steps forward in whole weeks (7 × 86,400,000 ms) until the start is after now. For
            // example, a match 10 days ago moves to 3 days ago, then to 4 days ahead. A missing
            // start instead uses the next rounded half hour.
            var candidate = originalStart + 604_800_000L
            while (candidate <= now) candidate += 604_800_000L
            candidate
        }
        // The duration is the original span in minutes, e.g. 19:00 to 21:30 gives 150. A missing
        // or non-positive span falls back to 120.
        val duration = ((originalEnd - originalStart) / 60_000L).toInt().let {
            if (it > 0) it else 120
        }
        // A positive fee means shared cost with the fee prefilled as text; otherwise the match is
        // free with an empty fee field.
        val costType = if (detail.fee > 0.0) CostType.Share else CostType.Free
        val fee = if (detail.fee > 0.0) DisplayFormat.formatDecimal(detail.fee) else ""
        return CreateMatchForm(
            bookingMode = bookingMode,
            startMillis = nextStart,
            durationMinutes = duration,
            latitude = detail.latitude ?: 0.0,
            longitude = detail.longitude ?: 0.0,
            address = detail.locationRegion ?: detail.district,
            venueName = detail.venueName,
            venueNameEdited = detail.venueName.isNotBlank(),
            area = areaFrom(detail),
            kind = kind,
            capacity = capacity,
            courtNumbers = MatchFormRules.resizeCourtNumbers(
                MatchFormRules.courtCount(capacity, kind),
                detail.venueNumbers,
            ),
            levels = MatchFormRules.levelsFromRange(detail.skillLevelMin, detail.skillLevelMax),
            femaleOnly = false,
            verifiedOnly = false,
            credit = CreditOption.None,
            title = detail.title,
            titleEdited = detail.title.isNotBlank(),
            theme = null,
            skillGoal = "",
            tags = emptySet(),
            costType = costType,
            feeText = fee,
            courtFeeText = "",
            description = detail.description,
        )
    }

    /**
     * Splits the region text on spaces or middle dots and drops empty parts. Three or more parts
     * map to province, city and district, with extra parts ignored. Two parts map to city and
     * district, one part to city only. No parts gives an empty selection.
     */
    private fun areaFrom(detail: MatchDetail): LocationSelection {
        val parts = (detail.locationRegion ?: detail.district)
            .split(' ', '·')
            .map { it.trim() }
            .filter { it.isNotEmpty() }
        return when (parts.size) {
            0 -> LocationSelection()
            1 -> LocationSelection(city = parts[0])
            2 -> LocationSelection(city = parts[0], district = parts[1])
            else -> LocationSelection(province = parts[0], city = parts[1], district = parts[2])
        }
    }

    /**
     * Leaves a user-edited title alone. Otherwise the title is built from the theme label or kind,
     * plus the weekday and time of day when a start is set. For example, a 19:00 start with no
     * theme gives weekday + night label + kind. This writes state directly, not through edit(), so
     * it does not mark the form dirty.
     */
    fun refreshSuggestedTitle() {
        _uiState.update { state ->
            val form = state.form
            if (form.titleEdited) {
                state
            } else {
                val themeTitle = form.theme?.let { theme ->
                    MatchCardMapper.themeLabels[theme]
                }
                val kind = form.kind.label
                val zone = ZoneId.systemDefault()
                val generated = if (form.startMillis <= 0L) {
                    themeTitle ?: "一起打$kind"
                } else {
                    val time = Instant.ofEpochMilli(form.startMillis).atZone(zone)
                    // dayOfWeek runs 1 (Monday) to 7, so WEEKDAYS is indexed 0 to 6 from Monday.
                    val weekday = MatchFormRules.WEEKDAYS[time.dayOfWeek.value - 1]
                    if (themeTitle != null) {
                        weekday + themeTitle
                    } else {
                        // Hours 0–5 and 18–23 both fall into the last label.
                        val period = when (time.hour) {
                            in 6..10 -> "上午"
                            in 11..12 -> "中午"
                            in 13..17 -> "下午"
                            else -> "夜场"
                        }
                        weekday + period + kind
                    }
                }
                state.copy(form = form.copy(title = generated))
            }
        }
    }

    /**
     * Step validation reads state.capabilities, which stays null until this load fills it.
     */
    private fun loadCapabilities() {
        viewModelScope.launch { CreateMatchCoroutine(this@CreateMatchViewModel).loadHostCapabilities() }
    }

    /**
     * Sets isCoach at once from the in-memory cache or, failing that, from stored flags (false
     * when absent), and caches that result. It then starts an asynchronous refresh.
     */
    private fun loadCoachAccess() {
        _uiState.update { state ->
            val access = CoachAccessCache.current ?: run {
                val prefs = appContext.applicationContext
                    .getSharedPreferences("tm_coach_access", Context.MODE_PRIVATE)
                CoachAccessState(
                    prefs.getBoolean("is_coach", false),
                    prefs.getBoolean("tools_enabled", false),
                    prefs.getBoolean("has_classes", false),
                ).also { CoachAccessCache.current = it }
            }
            state.copy(isCoach = access.isCoach)
        }
        viewModelScope.launch { CreateMatchCoroutine(this@CreateMatchViewModel).loadCoachAccess() }
    }

    /**
     * A failed load keeps the current form unchanged. After success the title is regenerated, but
     * formFrom marks any non-blank copied title as edited, so only a blank one is replaced.
     */
    private fun prefillFromMatch(matchId: String) {
        _uiState.update { it.copy(prefillLoading = true) }
        viewModelScope.launch {
            matchRepository.getMatchDetail(matchId)
                .onSuccess { detail ->
                    _uiState.update { it.copy(form = formFrom(detail), prefillLoading = false) }
                    refreshSuggestedTitle()
                }
                .onFailure {
                    _uiState.update { it.copy(prefillLoading = false) }
                }
        }
    }

    /**
     * A missing, blank or unparseable draft falls back to defaults without any message. Restoring
     * a draft leaves dirty false, so leaving at once does not ask for confirmation.
     */
    private fun restoreDraftOrDefaults(now: Long) {
        val draft = draftPrefs.getString(KEY_DRAFT, null)?.takeUnless { it.isBlank() }?.let {
            runCatching { parseDraft(it, now) }.getOrNull()
        }
        if (draft != null) {
            _uiState.update { it.copy(form = draft) }
            emit(Toast("已带上你上次存的草稿"))
            return
        }
        val mapLocation = lastMapLocation()
        _uiState.update {
            it.copy(
                form = CreateMatchForm(
                    startMillis = MatchFormRules.roundToHalfHour(now),
                    latitude = mapLocation?.first ?: 0.0,
                    longitude = mapLocation?.second ?: 0.0,
                ),
            )
        }
        // The saved map point is looked up only when no draft was restored, to fill the default
        // address.
        if (mapLocation != null) resolvePlace(mapLocation.first, mapLocation.second, null)
    }

    /**
     * Coordinates are stored as Float and read back as Double.
     */
    private fun saveLastMapLocation(latitude: Double, longitude: Double) {
        draftPrefs.edit()
            .putFloat(KEY_LAST_LAT, latitude.toFloat())
            .putFloat(KEY_LAST_LNG, longitude.toFloat())
            .apply()
    }

    /**
     * Zero on either axis is the default value and is read as no saved point.
     */
    private fun lastMapLocation(): Pair<Double, Double>? {
        val latitude = draftPrefs.getFloat(KEY_LAST_LAT, 0f)
        val longitude = draftPrefs.getFloat(KEY_LAST_LNG, 0f)
        return if (latitude == 0f || longitude == 0f) null else latitude.toDouble() to longitude.toDouble()
    }

    /**
     * Inline fee errors are computed only when the failing step is PlayFee; any other step clears
     * them. The screen jumps to the failing step either way.
     */
    private fun showStepError(targetStep: BookingStep, message: String) {
        val state = _uiState.value
        val errors = if (targetStep == BookingStep.PlayFee) {
            val form = state.form
            FeeValidation.validate(form.parseFee, form.parseCourtFee, form.capacity, form.isShareCostBooked)
        } else {
            FeeFieldErrors()
        }
        _uiState.update { it.copy(step = targetStep, feeErrors = errors) }
        // Field-level errors are shown inline; otherwise fall back to a toast.
        if (errors.fee == null && errors.courtFee == null) {
            emit(Toast(message))
        }
    }

    /**
     * Errors without an API result get a generic resolved message. Fee-field errors from the
     * server take priority over the error-code branches and send the user to PlayFee.
     */
    fun handlePublishFailure(e: Throwable) {
        val apiError = (e as? ApiException)?.result
        if (apiError == null) {
            emit(Toast(ErrorMessages.resolveMessage(0, "match_create", null, e)))
            return
        }
        val feeErrors = FeeValidation.fromApiError(apiError)
        if (feeErrors != null) {
            _uiState.update { it.copy(step = BookingStep.PlayFee, feeErrors = feeErrors) }
            return
        }
        // Codes are compared upper-cased in the ROOT locale, so server casing does not matter.
        when (apiError.errorCode?.uppercase(Locale.ROOT)) {
            "INVALID_REPEAT_OF" -> {
                // Dropping repeatOf means the next publish is sent as a new match instead of a
                // repeat.
                _uiState.update { it.copy(repeatOf = null) }
                emit(Toast(apiError.userMessage()))
            }
            "COACH_NOT_CERTIFIED" -> {
                _uiState.update {
                    it.copy(step = BookingStep.PeopleLevel, coachCertifyPrompt = apiError.userMessage())
                }
            }
            "FEMALE_ONLY_HOST", "VERIFIED_ONLY_HOST" -> {
                // When the server asks for identity verification, a prompt opens; otherwise the
                // restricting flag is turned off so a retry can pass, and the reason is shown as a
                // toast.
                if (apiError.action() == ACTION_VERIFY_IDENTITY) {
                    _uiState.update {
                        it.copy(step = BookingStep.PeopleLevel, verifyPrompt = apiError.userMessage())
                    }
                } else {
                    _uiState.update {
                        val form = if (apiError.errorCode?.uppercase(Locale.ROOT) == "VERIFIED_ONLY_HOST") {
                            it.form.copy(verifiedOnly = false)
                        } else {
                            it.form.copy(femaleOnly = false)
                        }
                        it.copy(step = BookingStep.PeopleLevel, form = form)
                    }
                    emit(Toast(apiError.userMessage()))
                }
            }
            "INVALID_VERIFIED_ONLY", "INVALID_CREDIT_LEVEL", "INVALID_FEMALE_ONLY" -> {
                _uiState.update { it.copy(step = BookingStep.PeopleLevel) }
                emit(Toast(apiError.userMessage()))
            }
            "SKILL_GOAL_TOO_LONG", "INVALID_TAGS", "INVALID_THEME", "INVALID_SKILL_GOAL" -> {
                _uiState.update { it.copy(step = BookingStep.PlayFee) }
                emit(Toast(apiError.userMessage()))
            }
            else -> emit(
                Toast(
                    if (apiError.errorKind() == ErrorKind.Unauthorized) "登录已过期，请重新登录" else apiError.userMessage(),
                ),
            )
        }
    }

    /**
     * Records only booleans and enum-derived values. The event is dropped, with a verbose log
     * line, until privacy consent is recorded.
     */
    fun trackCreate(state: CreateMatchUiState) {
        val form = state.form
        val params = mapOf(
            "type" to form.kind.apiValue,
            "booking_mode" to form.bookingMode.value,
            "female_only" to form.femaleOnly,
            "verified_only" to form.verifiedOnly,
            "has_theme" to (form.theme != null),
            "copied" to (state.repeatOf != null),
        )
        if (!AppLogger.privacyAgreed) {
            Log.v("AnalyticsManager", "Dropped behavior event before privacy agreement: " + "match_create")
            return
        }
        Analytics.track("match_create", params)
    }

    /**
     * An explicit place name wins over the geocoded address. If both are missing the form address
     * is left unchanged.
     */
    private fun resolvePlace(latitude: Double, longitude: Double, placeName: String?) {
        resolveJob?.cancel()
        resolveJob = viewModelScope.launch {
            val (resolvedAddress, _) = resolveLocationAndCityCode(latitude, longitude)
            val address = placeName?.takeUnless { it.isBlank() } ?: resolvedAddress ?: return@launch
            _uiState.update { it.copy(form = it.form.copy(address = address)) }
        }
    }

    /**
     * Returns the address and the region code; both are null when reverse geocoding fails. Regions
     * come from state, or from one fetch when the list is empty, and a blank address becomes null.
     */
    suspend fun resolveLocationAndCityCode(latitude: Double, longitude: Double): Pair<String?, String?> {
        val geocodePlace = locationRepository.reverseGeocode(latitude, longitude).getOrNull()
            ?: return null to null
        val regions = _uiState.value.regions.ifEmpty {
            regionRepository.fetchRegions().getOrNull() ?: emptyList()
        }
        val code = AppLogger.findMatchingRegion(
            LocationSelection(geocodePlace.province, geocodePlace.city, geocodePlace.district),
            regions,
        )
        return geocodePlace.formattedAddress.takeUnless { it.isBlank() } to code
    }

    /**
     * Needs the current user; if that fails it shows a toast (the server message or a fallback)
     * and returns null. Venue, court numbers and coordinates are sent only for booked matches.
     * Unbooked matches take the place name and region code from the chosen area instead of
     * geocoding.
     */
    suspend fun buildInput(state: CreateMatchUiState): CreateMatchInput? {
        val form = state.form
        val user = accountRepository.fetchCurrentUser()
            .getOrElse { error ->
                // Only surface server messages that are already localized (contain CJK characters).
                val message = error.message?.takeIf { text -> text.any { it in '\u4e00' until '\ua000' } }
                    ?: "发起球局失败，请稍后再试"
                emit(Toast(message))
                return null
            }
        val (placeName, cityCode) = if (!form.isBooked) {
            form.area.display().trim().ifEmpty { null } to
                AppLogger.findMatchingRegion(form.area, state.regions)
        } else {
            resolveLocationAndCityCode(form.latitude, form.longitude)
        }
        val (minLevel, maxLevel) = MatchFormRules.levelRange(form.levels)
        val courtNumbers = if (form.isBooked) {
            // Non-numeric court entries are dropped, and the court count sent is the size of this
            // parsed list.
            form.courtNumbers.mapNotNull { it.trim().toIntOrNull() }
        } else {
            emptyList()
        }
        val location = if (form.isBooked) {
            form.venueName.trim().ifEmpty { form.address }
        } else {
            ""
        }
        // The fee is sent only for a booked shared cost; unparseable fee text becomes 0.0.
        val fee = if (form.isShareCostBooked) form.parseFee ?: 0.0 else 0.0
        return CreateMatchInput(
            user.user_id,
            form.title.trim(),
            placeName ?: "",
            cityCode,
            location,
            courtNumbers,
            form.startMillis.toAppwriteDatetime(),
            (form.durationMinutes * 60_000L + form.startMillis).toAppwriteDatetime(),
            MatchFormRules.formatLevel(minLevel),
            MatchFormRules.formatLevel(maxLevel),
            form.capacity,
            courtNumbers.size,
            form.isShareCostBooked,
            fee,
            if (form.isBooked) form.latitude else 0.0,
            if (form.isBooked) form.longitude else 0.0,
            placeName ?: "",
            form.description.trim(),
            form.kind.apiValue,
            form.description.trim(),
            circleId,
            form.bookingMode.value,
            CreateMatchV2Fields(
                form.tags.toList().ifEmpty { null }, form.theme, form.skillGoal.trim().ifEmpty { null }, form.femaleOnly,
                form.verifiedOnly, form.credit.apiValue, form.parseCourtFee?.let(::CourtFeeField), state.repeatOf,
            ),
        )
    }

    /**
     * Reads keys written by draftJson, and each missing or bad value falls back to a default. A
     * start in the past becomes the next rounded half hour. Unknown level and credit names are
     * dropped or replaced with None. Any cost type but "Free" becomes Share. Court numbers are
     * resized to the court count for the clamped capacity.
     */
    private fun parseDraft(json: String, now: Long): CreateMatchForm {
        val draft = JSONObject(json)
        val kind = FormKind.from(draft.optString("matchType"))
        val startMillis = draft.optLong("startTimeMillis", 0L).takeIf { it > now }
            ?: MatchFormRules.roundToHalfHour(now)
        // Older drafts stored an end time instead of a duration.
        val durationMinutes = draft.optInt("durationMinutes", 0).takeIf { it > 0 } ?: run {
            // For example, an end time two hours after start gives 120. With no end time the
            // difference is negative, so 120 is used.
            val minutes = ((draft.optLong("endTimeMillis", 0L) - draft.optLong("startTimeMillis", 0L)) / 60_000L).toInt()
            if (minutes <= 0) 120 else minutes
        }
        val levelArray = draft.optJSONArray("levels")
        val levels = if (levelArray != null) {
            (0 until levelArray.length()).mapNotNull { index ->
                SkillLevel.entries.firstOrNull { it.name == levelArray.optString(index) }
            }.toSet()
        } else {
            MatchFormRules.levelsFromRange(
                draft.optString("skillLevelMin").toDoubleOrNull(),
                draft.optString("skillLevelMax").toDoubleOrNull(),
            )
        }
        val capacity = MatchFormRules.clampCapacity(draft.optInt("participantCapacity", kind.defaultCapacity), kind)
        val courtArray = draft.optJSONArray("venueNumbers")
        val courtNumbers = courtArray?.let { array ->
            (0 until array.length()).map { array.optString(it) }
        } ?: emptyList()
        val bookingMode = BookingMode.from(draft.optString("bookingMode"))
        // optDouble gives NaN for unparseable values, which is mapped to 0.0 like a missing point.
        val latitude = draft.optDouble("latitude", 0.0).takeUnless { it.isNaN() } ?: 0.0
        val longitude = draft.optDouble("longitude", 0.0).takeUnless { it.isNaN() } ?: 0.0
        val area = LocationSelection(
            draft.optString("areaProvince"),
            draft.optString("areaCity"),
            draft.optString("areaDistrict"),
        )
        val credit = CreditOption.entries.firstOrNull { it.name == draft.optString("credit") } ?: CreditOption.None
        val tagArray = draft.optJSONArray("tags")
        val tags = tagArray?.let { array ->
            (0 until array.length()).map { array.optString(it) }.toSet()
        } ?: emptySet()
        val costType = if (draft.optString("costType") == "Free") CostType.Free else CostType.Share
        return CreateMatchForm(
            bookingMode = bookingMode,
            startMillis = startMillis,
            durationMinutes = durationMinutes,
            latitude = latitude,
            longitude = longitude,
            address = draft.optString("address"),
            venueName = draft.optString("venueName"),
            venueNameEdited = draft.optBoolean("venueNameEdited", draft.optString("venueName").isNotBlank()),
            area = area,
            kind = kind,
            capacity = capacity,
            courtNumbers = MatchFormRules.resizeCourtNumbers(
                MatchFormRules.courtCount(capacity, kind),
                courtNumbers,
            ),
            levels = levels,
            femaleOnly = draft.optBoolean("femaleOnly"),
            verifiedOnly = draft.optBoolean("verifiedOnly"),
            credit = credit,
            title = draft.optString("title"),
            titleEdited = draft.optBoolean("titleEdited", draft.optString("title").isNotBlank()),
            theme = draft.optString("theme").takeUnless { it.isBlank() },
            skillGoal = draft.optString("skillGoal"),
            tags = tags,
            costType = costType,
            feeText = draft.optString("feeText"),
            courtFeeText = draft.optString("courtFeeText"),
            description = draft.optString("description"),
        )
    }

    /**
     * The keys must stay in step with parseDraft. Enum fields are stored by name or API value so
     * they can be matched back. A null theme is written as an empty string, which parseDraft reads
     * back as null.
     */
    private fun draftJson(form: CreateMatchForm, area: LocationSelection): JSONObject = JSONObject().apply {
        put("version", 2)
        put("title", form.title)
        put("titleEdited", form.titleEdited)
        put("venueName", form.venueName)
        put("venueNameEdited", form.venueNameEdited)
        put("startTimeMillis", form.startMillis)
        put("durationMinutes", form.durationMinutes)
        put("latitude", form.latitude)
        put("longitude", form.longitude)
        put("address", form.address)
        put("participantCapacity", form.capacity)
        put("levels", JSONArray(form.levels.map { it.name }))
        put("costType", form.costType.name)
        put("feeText", form.feeText)
        put("courtFeeText", form.courtFeeText)
        put("description", form.description)
        put("matchType", form.kind.apiValue)
        put("bookingMode", form.bookingMode.value)
        put("areaProvince", area.province)
        put("areaCity", area.city)
        put("areaDistrict", area.district)
        put("venueNumbers", JSONArray(form.courtNumbers))
        put("theme", form.theme ?: "")
        put("skillGoal", form.skillGoal)
        put("tags", JSONArray(form.tags.toList()))
        put("femaleOnly", form.femaleOnly)
        put("verifiedOnly", form.verifiedOnly)
        put("credit", form.credit.name)
    }

    /**
     * The ARG_ keys name the saved-state arguments read in the constructor and init. DRAFT_PREFS
     * and KEY_DRAFT share one string, but one names the preferences file and the other the key
     * inside it.
     */
    companion object {
        const val ARG_CIRCLE_ID = "circleId"
        const val ARG_REPEAT_OF = "repeatOf"
        private const val ACTION_VERIFY_IDENTITY = "verify_identity"
        private const val COURT_DIGITS = 3
        private const val DRAFT_PREFS = "create_match_draft"
        private const val KEY_DRAFT = "create_match_draft"
        private const val KEY_LAST_LAT = "last_map_lat"
        private const val KEY_LAST_LNG = "last_map_lng"
        private const val LOCATE_TIMEOUT_MS = 8_000L
        private const val REVIEW_FALLBACK = "提交成功，审核通过后会自动发布"
    }
}
