/*
 * Drives a two-step form that creates a recurring class series or edits an existing one. All
 * screen state sits in one MutableStateFlow, and one-off navigation and toast signals go out
 * through a buffered SharedFlow. In edit mode, init loads the series into both the form and an
 * untouched copy. Field setters, the map pin lookup and the student picker all write the form
 * through edit(), which also clears the errors those fields affect. submit() checks every step
 * and, in edit mode when tracked fields changed, first shows a dialog whose answer is passed to
 * save(). Server field errors are mapped back to a step and field key.
 */
package com.cyrovia.app.feature.coach

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.response.ApiException
import app.coach.ui2.BehaviorTracker
import app.coach.ui2.CoachEvent
import app.coach.ui2.CoachSeriesEditUiState
import app.coach.ui2.CourseFormConstants
import app.coach.ui2.FieldLocation
import app.coach.ui2.ScreenTarget
import app.coach.ui2.SeriesEditStep
import app.coach.ui2.SeriesForm
import app.coach.ui2.StudentPickerState
import app.coach.ui2.ErrorMessages
import coachui.fieldErrorMessage
import coachui.toForm
import coachui.toastMessage
import com.cyrovia.app.data.repository.ClassSeriesInput
import com.cyrovia.app.data.repository.RemoteRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDate
import java.time.ZoneId
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.coach.CoachStudentBrief
import app.feature.match.VenueSuggestion

/** A null [seriesId] is create mode; anything else edit mode. */
@HiltViewModel
class CoachSeriesEditViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    internal val repository: RemoteRepository,
    // Venue search and location lookup.
    private val places: ScreenTarget,
    internal val tracker: BehaviorTracker,
) : ViewModel() {

    companion object {
        /**
         * Key read from the SavedStateHandle to pick create or edit mode.
         */
        const val ARG_SERIES_ID = "seriesId"
        /**
         * Logged only after a successful create, never after an update.
         */
        const val EVENT_CREATE = "class_series_create"
        private const val FEE_INPUT_MAX = 8
    }

    /**
     * A missing argument and a blank string both become null through takeIf, so both mean create
     * mode; the value is fixed for the life of the view model.
     */
    val seriesId: String? =
        savedStateHandle.get<String>(ARG_SERIES_ID)?.takeIf { it.isNotBlank() }

    /**
     * The device zone is used for today's date and to turn the first lesson's date and start time
     * into an instant in loadSeries and validate.
     */
    private val zone = ZoneId.systemDefault()

    /**
     * The first date defaults to tomorrow in the device zone. editing is already true before
     * loadSeries runs, so create-only setters are blocked from the start in edit mode.
     */
    internal val _uiState = MutableStateFlow(
        LocalDate.now(zone).let { today ->
            CoachSeriesEditUiState(
                editing = seriesId != null,
                form = SeriesForm(
                    firstDate = today.plusDays(1),
                ),
                today = today,
            )
        },
    )

    val uiState: StateFlow<CoachSeriesEditUiState> = _uiState.asStateFlow()

    /**
     * Replay is zero, so events emitted while nobody collects are not kept. The extra buffer lets
     * tryEmit in emit() succeed without suspending until eight events are pending.
     */
    private val _events = MutableSharedFlow<CoachEvent>(extraBufferCapacity = 8)
    val events: SharedFlow<CoachEvent> = _events.asSharedFlow()

    /**
     * Holds the latest venue-details lookup so a newer map pin can cancel an older lookup before
     * it writes stale district or city values.
     */
    private var resolveJob: Job? = null

    init {
        // Create mode keeps the defaults; edit mode starts loading at once, and retry() reruns the
        // same path.
        if (seriesId != null) loadSeries()
    }

    // ── loading (edit mode) ──

    fun retry() = loadSeries()

    private fun loadSeries() {
        // Does nothing in create mode.
        val id = seriesId ?: return
        _uiState.update { it.copy(loading = true, loadError = null) }
        viewModelScope.launch {
            // Fetches every series and finds the id on the client. A missing id sets loadError
            // without an exception; a request failure sets it from the error.
            repository.listSeries("all").fold(
                onSuccess = { all ->
                    val s = all.firstOrNull { it.seriesId == id }
                    if (s == null) {
                        _uiState.update {
                            it.copy(loading = false, loadError = "课程不存在或已删除")
                        }
                    } else {
                        val form = s.toForm()
                        // A series whose first lesson has begun keeps its first date.
                        val begun = form.firstDate?.atTime(form.startHour, form.startMinute)?.atZone(zone)?.toInstant()
                            ?.let { it.toEpochMilli() <= System.currentTimeMillis() } ?: false
                        _uiState.update {
                            // form and original start equal; submit() later compares them to
                            // decide whether the apply-to-following-lessons dialog is needed.
                            it.copy(loading = false, original = form, form = form, firstDateLocked = begun)
                        }
                        // Resolve pinned students' display names.
                        repository.listRecords("", null, null).map { it.items }.onSuccess { students ->
                            val pinned = students.filter { it.studentId in form.studentIds }
                            // Runs after the form is already shown. If no loaded student matches,
                            // the current pickedStudents stay. A failed lookup is ignored because
                            // only onSuccess is handled.
                            _uiState.update { st ->
                                st.copy(pickedStudents = pinned.ifEmpty { st.pickedStudents })
                            }
                        }
                    }
                },
                onFailure = { e ->
                    _uiState.update { it.copy(loading = false, loadError = ErrorMessages.userMessage(e)) }
                },
            )
        }
    }

    // ── field mutations (each change clears the affected errors) ──

    private fun edit(vararg clear: String, transform: SeriesForm.() -> SeriesForm) {
        // Applies the change and removes the listed error keys in one atomic update; errors for
        // other keys remain. Calls with no keys clear nothing.
        _uiState.update { st ->
            val newForm = st.form.transform()
            st.copy(form = newForm, errors = st.errors - clear.asList())
        }
    }

    fun setVenueName(value: String) =
        edit("venue_name") { copy(venueName = value) }
    /** The first date can't be changed once it is locked. */
    fun setDate(date: LocalDate) {
        // Silently ignores the change once the first lesson has begun; save() then also leaves the
        // date out.
        if (_uiState.value.firstDateLocked) return
        edit("first_date") { copy(firstDate = date) }
    }
    fun openTimeSheet() = _uiState.update { it.copy(showTimeSheet = true) }
    fun closeTimeSheet() = _uiState.update { it.copy(showTimeSheet = false) }
    fun setTime(hour: Int, minute: Int) {
        // Also clears first_date, because validate's first_date check depends on the start time as
        // well as the date.
        edit("first_date", "start_hm") { copy(startHour = hour, startMinute = minute) }
        _uiState.update { it.copy(showTimeSheet = false) }
    }
    fun setDuration(minutes: Int) = edit("duration_min") { copy(durationMin = minutes) }
    fun setTitle(value: String) = edit("title") { copy(title = value) }
    fun setFee(value: String) = edit("fee") { copy(fee = value) }
    fun setNote(value: String) = edit("note") { copy(note = value) }
    fun setRosterMode(mode: String) {
        // Roster mode can only change in create mode; save() sends it only when creating.
        if (_uiState.value.editing) return // create-only
        edit("roster_mode") { copy(rosterMode = mode) }
    }
    /**
     * Also clears student_ids, because validate compares the chosen student count against seats.
     */
    fun setSeats(n: Int) = edit(
        "student_seats", "student_ids",
    ) { copy(seats = n) }
    fun setLessonCost(n: Int) = edit("lesson_cost") { copy(lessonCost = n) }
    fun setNoShowDeduct(v: Boolean) =
        edit { copy(noShowDeduct = v) }
    fun setLeaveCutoff(n: Int) =
        edit("leave_cutoff_hours") { copy(leaveCutoffHours = n) }
    fun setPriority(n: Int) = edit("priority_hours") { copy(priorityHours = n) }

    /**
     * Closes the picker without touching the form's studentIds.
     */
    fun closePicker() = _uiState.update { it.copy(picker = null) }

    /** Back: from step 2 return to step 1; otherwise ask the screen to navigate back. */
    fun back() {
        val st = _uiState.value
        // From step 2 goes back to step 1; on step 1 the screen is asked to leave.
        if (st.step == SeriesEditStep.PeopleRules) {
            _uiState.update { it.copy(step = SeriesEditStep.TimePlace) }
        } else {
            emit(CoachEvent.NavigateBack(null))
        }
    }

    /** Step 1 → step 2, after the time/place fields validate. */
    fun next() {
        val st = _uiState.value
        // The time/place check runs whatever the current step is, but only step 1 advances. The
        // toast shows the first error in insertion order, which is first_date, then duration,
        // venue and title.
        val errors = validate(SeriesEditStep.TimePlace)
        if (errors.isNotEmpty()) {
            _uiState.update { it.copy(errors = errors) }
            emit(CoachEvent.Toast(errors.values.first()))
            return
        }
        if (st.step == SeriesEditStep.TimePlace) {
            _uiState.update { it.copy(step = SeriesEditStep.PeopleRules, errors = emptyMap()) }
        }
    }

    /** Validates every step; in edit mode a change to the schedule-relevant fields
     *  first asks whether it applies to the following lessons. */
    fun submit() {
        val st = _uiState.value
        // Blocks repeated submits while a save is in flight, and any submit while edit data is
        // still loading.
        if (st.submitting || st.loading) return
        // Checks steps in the enum's declaration order and stops at the first step with errors,
        // switching the screen to that step.
        for (step in SeriesEditStep.entries) {
            val errors = validate(step)
            if (errors.isNotEmpty()) {
                _uiState.update { it.copy(step = step, errors = errors) }
                emit(CoachEvent.Toast(errors.values.first()))
                return
            }
        }
        val original = st.original
        if (st.editing && original != null) {
            val form = st.form
            // Text is compared trimmed and the fee as a number, so "50" and " 50.00 " count as
            // unchanged. Student ids, roster mode, lesson cost, no-show deduction, leave cutoff
            // and priority are not compared, so changing only those saves straight away with a
            // null answer.
            if (original.firstDate != form.firstDate ||
                original.formatStartTime() != form.formatStartTime() ||
                original.durationMin != form.durationMin ||
                original.venueName.trim() != form.venueName.trim() ||
                original.latitude != form.latitude ||
                original.longitude != form.longitude ||
                original.title.trim() != form.title.trim() ||
                original.fee.trim().toDoubleOrNull() != form.fee.trim().toDoubleOrNull() ||
                original.note.trim() != form.note.trim() ||
                original.seats != form.seats
            ) {
                _uiState.update { it.copy(showApplyDialog = true) }
                return
            }
        }
        // Create mode, and edits without tracked changes, save with no apply choice.
        save(null)
    }

    // ══════════ map picker ══════════

    fun openMap() = _uiState.update { it.copy(showMap = true) }
    fun closeMap() = _uiState.update { it.copy(showMap = false) }

    /** The map picker dropped a pin: store the name and coordinates, then resolve
     *  the venue details in the background, cancelling any earlier lookup. */
    fun onMapConfirmed(lat: Double, lng: Double, venue: String?) {
        // A pin without a name keeps the typed venue name. The coordinates are replaced either
        // way.
        edit("venue_name") { copy(venueName = venue ?: venueName, latitude = lat, longitude = lng) }
        _uiState.update { it.copy(showMap = false) }
        // Cancels the previous lookup. Its result is written through edit() with no error keys, so
        // it doesn't clear errors.
        resolveJob?.cancel()
        resolveJob = viewModelScope.launch {
            places.resolveLocationSelection(lat, lng, venue).let { details ->
                edit {
                    copy(
                        district = details.district,
                        city = details.city,
                        cityCode = details.cityCode,
                        locationRegion = details.locationRegion,
                    )
                }
            }
        }
    }

    suspend fun locate(): Pair<Double, Double>? = places.resolveCurrentLocation()

    suspend fun searchVenues(query: String?, lat: Double, lng: Double): List<VenueSuggestion> =
        places.searchVenues(query, lat, lng)

    // ══════════ student picker ══════════

    fun openStudentPicker() {
        // Preselects the ids already in the form. Candidates start from pickedStudents so they
        // show before the fetch returns.
        val preselected = _uiState.value.form.studentIds.toSet()
        _uiState.update {
            it.copy(
                picker = StudentPickerState(
                    students = it.pickedStudents,
                    selected = preselected,
                ),
            )
        }
        viewModelScope.launch {
            // A failed fetch is ignored; the picker keeps its initial candidates.
            repository.listRecords("", null, null).onSuccess { list -> pickerCandidates(list.items) }
        }
    }

    /** Merge course roster candidates into the open student picker. */
    fun pickerCandidates(students: List<CoachStudentBrief>) {
        _uiState.update { st ->
            val p = st.picker ?: return@update st
            // distinctBy keeps the first occurrence, so existing entries win over fetched
            // duplicates with the same id.
            st.copy(picker = p.copy(students = (p.students + students).distinctBy { it.studentId }))
        }
    }

    fun togglePick(studentId: String) {
        val st = _uiState.value
        val picker = st.picker ?: return
        val sel = picker.selected
        // Removing is always allowed, but adding stops at the seat count. With seats = 3 and three
        // selected, tapping a new student only shows a toast; tapping a selected one leaves two.
        val newSel: Set<String> = when {
            studentId in sel -> sel - studentId
            sel.size >= st.form.seats -> {
                emit(CoachEvent.Toast("最多选 ${st.form.seats} 位"))
                return
            }
            else -> sel + studentId
        }
        _uiState.update { s -> s.copy(picker = picker.copy(selected = newSel)) }
    }

    fun confirmPicker() {
        val st = _uiState.value
        val picker = st.picker ?: return
        // Keeps candidate-list order, and only ids present among the candidates; a selected id
        // with no matching candidate is dropped.
        val chosen = picker.students.filter { it.studentId in picker.selected }
        edit("student_ids") { copy(studentIds = chosen.map { it.studentId }) }
        _uiState.update { it.copy(picker = null, pickedStudents = chosen) }
    }

    // ══════════ saving ══════════

    fun answerApplyToNext(applyToNext: Boolean) {
        // Closes the dialog and saves with the chosen scope.
        _uiState.update { it.copy(showApplyDialog = false) }
        save(applyToNext)
    }

    /**
     * Closes the dialog without saving; submitting was never set, so submit() can run again.
     */
    fun dismissApplyDialog() = _uiState.update { it.copy(showApplyDialog = false) }

    private fun save(applyToNext: Boolean?) {
        // Reads a snapshot first; later edits don't change the request built here.
        val st = _uiState.value
        // Marks the save in flight so submit() ignores repeats until the result arrives.
        _uiState.update { it.copy(submitting = true) }
        val creating = seriesId == null
        val form = st.form
        val dateLocked = st.firstDateLocked
        val studentIds = form.studentIds
        val fee = form.fee.trim().toDoubleOrNull()
        val note = form.note.trim()
        val title = form.title.trim()
        val firstDate = form.firstDate
        // Arguments are positional. In create mode an empty note and a blank fee go as null. In
        // edit mode the note goes as an empty string and a blank fee as 0.0. The first date is
        // sent unless it is locked in edit mode. Only one of leave cutoff or priority is sent,
        // depending on roster restriction. Coordinates are sent only when the form has a location,
        // and student ids only when creating a restricted roster with some picked.
        val input = ClassSeriesInput(
            title,
            if (creating && note.isEmpty()) null else note,
            if (creating) form.rosterMode else null,
            if ((creating || !dateLocked) && firstDate != null) firstDate.toString() else null,
            null,
            form.formatStartTime(),
            form.durationMin,
            form.seats,
            form.lessonCost,
            form.noShowDeduct,
            if (form.isRosterRestricted()) form.leaveCutoffHours else null,
            if (form.isRosterRestricted()) null else form.priorityHours,
            form.venueName.trim(),
            form.district,
            form.city,
            form.cityCode,
            form.locationRegion,
            if (form.hasLocation) form.latitude else null,
            if (form.hasLocation) form.longitude else null,
            null,
            fee ?: if (creating) null else 0.0,
            null,
            null,
            if (creating && form.isRosterRestricted() && studentIds.isNotEmpty()) studentIds else null,
        )
        viewModelScope.launch {
            val id = seriesId
            // seriesId decides between create and update; only an update carries the apply choice,
            // which may be null.
            val result = if (id == null) {
                repository.createSeries(input)
            } else {
                repository.updateSeries(id, input, applyToNext)
            }
            result.fold(
                onSuccess = { _ ->
                    _uiState.update { it.copy(submitting = false) }
                    if (id == null) tracker.logEvent(EVENT_CREATE)
                    emit(CoachEvent.NavigateBack(null))
                },
                onFailure = { e -> handleSaveFailure(e) },
            )
        }
    }

    /** A server-side field error is mapped to its form field and step; anything
     *  else becomes a toast. */
    internal fun handleSaveFailure(e: Throwable) {
        // Clears submitting first so the user can retry after any failure.
        _uiState.update { it.copy(submitting = false) }
        val apiError = (e as? ApiException)?.result
        // Only an ApiException whose error code is INVALID_BODY, in any case, is checked for a
        // field. The literal "null" is treated like a blank field.
        val rawField = if (apiError != null && apiError.errorCode?.uppercase(Locale.ROOT) == "INVALID_BODY") {
            apiError.data?.optString("field")?.takeIf { it.isNotBlank() && it != "null" }
        } else {
            null
        }
        // Venue keys map to venue_name, end_date to first_date and the skill levels to
        // student_seats; other fields keep their name. The step comes from the raw field, so
        // "end_date" gets the key first_date but lands on step 2 unless REQUIRED_KEYS contains it.
        val location = rawField?.trim()?.takeIf { it.isNotEmpty() }?.let { field ->
            val key = when (field) {
                in CourseFormConstants.VENUE_KEYS -> "venue_name"
                "end_date" -> "first_date"
                "skill_level_min", "skill_level_max" -> "student_seats"
                else -> field
            }
            val step = if (field in CourseFormConstants.REQUIRED_KEYS) {
                SeriesEditStep.TimePlace
            } else {
                SeriesEditStep.PeopleRules
            }
            FieldLocation(step, key)
        }
        if (location != null) {
            val message = fieldErrorMessage(e)
            // Replaces all existing errors with the single server-reported field.
            _uiState.update { it.copy(step = location.step, errors = mapOf(location.field to message)) }
            emit(CoachEvent.Toast(message))
            return
        }
        // Failures without a mappable field show only a toast and leave the step and errors
        // unchanged.
        emit(CoachEvent.Toast(toastMessage(e)))
    }

    // ══════════ validation ══════════

    private fun validate(step: SeriesEditStep): Map<String, String> {
        // Reads the current state and returns an insertion-ordered map of field key to message; an
        // empty map means the step is valid.
        val st = _uiState.value
        val form = st.form
        val now = System.currentTimeMillis()
        val dateLocked = st.firstDateLocked
        val seats = form.seats
        return buildMap {
            when (step) {
                SeriesEditStep.TimePlace -> {
                    // A locked first date skips both date checks, so a series already under way
                    // still validates.
                    if (!dateLocked) {
                        val date = form.firstDate
                        if (date == null) {
                            put("first_date", "\u8bf7\u9009\u62e9\u7b2c\u4e00\u8282\u7684\u65e5\u671f")
                        } else if (date.atTime(form.startHour, form.startMinute).atZone(zone).toInstant()
                                .toEpochMilli() <= now
                        ) {
                            put("first_date", "\u7b2c\u4e00\u8282\u7684\u5f00\u59cb\u65f6\u95f4\u8981\u665a\u4e8e\u73b0\u5728")
                        }
                    }
                    val duration = form.durationMin
                    // Durations must fall in 30–240 minutes on 15-minute steps: 45 passes, 50
                    // fails because (50 − 30) % 15 = 5, and 255 fails the range.
                    if (duration !in 30..240 || (duration - 30) % 15 != 0) {
                        put("duration_min", "\u65f6\u957f\u5728 30\u2013240 \u5206\u949f\u4e4b\u95f4")
                    }
                    if (form.venueName.isBlank()) {
                        put("venue_name", "\u8bf7\u9009\u62e9\u7403\u573a")
                    } else if (form.venueName.trim().length > 100) {
                        put("venue_name", "\u7403\u573a\u540d\u79f0\u6700\u591a 100 \u5b57")
                    }
                    if (form.title.isBlank()) {
                        put("title", "\u8bf7\u586b\u5199\u8bfe\u7a0b\u540d")
                    } else {
                        val title = form.title.trim()
                        // The title is counted in code points after trimming, so a character
                        // outside the Basic Multilingual Plane counts once toward the 30.
                        if (title.codePointCount(0, title.length) > 30) {
                            put("title", "\u8bfe\u7a0b\u540d\u6700\u591a 30 \u5b57")
                        }
                    }
                }
                SeriesEditStep.PeopleRules -> {
                    if (seats !in 1..19) {
                        put("student_seats", "\u5b66\u5458\u4e0a\u9650\u5728 1\u201319 \u4eba\u4e4b\u95f4")
                    }
                    if (form.lessonCost !in 0..4) {
                        put("lesson_cost", "\u6bcf\u8282\u6263 0\u20134 \u8282")
                    }
                    // Only the rule that matches the roster mode is checked, just as save() sends
                    // only that value.
                    if (form.isRosterRestricted()) {
                        if (form.leaveCutoffHours !in 0..48) {
                            put("leave_cutoff_hours", "\u8bf7\u5047\u622a\u6b62\u5728 0\u201348 \u5c0f\u65f6\u4e4b\u95f4")
                        }
                    }
                    if (!form.isRosterRestricted()) {
                        if (form.priorityHours !in 0..72) {
                            put("priority_hours", "\u4f18\u5148\u62a5\u540d\u5728 0\u201372 \u5c0f\u65f6\u4e4b\u95f4")
                        }
                    }
                    // A blank fee is allowed; otherwise it must parse and lie in 0–10000
                    // inclusive, so "abc" or "-1" fails.
                    if (form.fee.isNotBlank()) {
                        val fee = form.fee.trim().toDoubleOrNull()
                        if (fee == null || fee < 0.0 || fee > 10000.0) {
                            put("fee", "\u8d39\u7528\u5728 0\u201310000 \u4e4b\u95f4")
                        }
                    }
                    val note = form.note.trim()
                    if (note.codePointCount(0, note.length) > 200) {
                        put("note", "\u8bfe\u7a0b\u8bf4\u660e\u6700\u591a 200 \u5b57")
                    }
                    // For a restricted roster the picked students can't outnumber the seats: seats
                    // = 2 with three ids fails.
                    if (form.isRosterRestricted() && form.studentIds.size > seats) {
                        put("student_ids", "\u521d\u59cb\u5b66\u5458\u4e0d\u80fd\u8d85\u8fc7\u5b66\u5458\u4e0a\u9650")
                    }
                }
            }
        }
    }

    /**
     * tryEmit's result is ignored; if the buffer is full the event is dropped without notice.
     */
    internal fun emit(event: CoachEvent) { _events.tryEmit(event) }
}
