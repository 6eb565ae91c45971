/*
 * Drives the match detail screen: it loads one match through MatchRepository, keeps everything the
 * screen shows in a single MatchDetailUiState flow, and sends one-off navigation and toast events
 * through a separate event flow. Each user action first checks that no other action is running,
 * then records its own BusyAction, calls the repository in viewModelScope, and on completion
 * clears busy and either patches the detail locally or reloads it. Join failures become guide
 * events, toasts or the similar-matches sheet, which is filled by a strict search with a looser
 * fallback. Sharing builds a link and hands it to WeChat, and view and cancel-join analytics are
 * sent only after privacy agreement.
 */
package com.cyrovia.app.ui.detail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import android.util.Log
import api.response.ApiException
import api.response.ErrorKind
import com.cyrovia.app.data.appwrite.CourtFeeField
import com.cyrovia.app.data.appwrite.UpdateMatchVenueInput
import com.cyrovia.app.data.repository.AccountRepository
import com.cyrovia.app.data.repository.WeChatShareRepository
import com.cyrovia.app.data.repository.LocationRepository
import com.cyrovia.app.data.repository.ShareRemoteSource
import com.cyrovia.app.data.repository.MatchRepository
import com.cyrovia.app.data.repository.AppLogger
import com.cyrovia.app.data.repository.WeChatShareContent
import com.cyrovia.app.model.MatchChat
import com.cyrovia.app.model.MatchDetail
import com.cyrovia.app.model.MatchListFilter
import com.cyrovia.app.model.MatchMemberManageResult
import com.cyrovia.app.model.ReconfirmAnswer
import app.match.ui.BarAction
import com.cyrovia.app.match.ui.BusyAction
import com.cyrovia.app.match.ui.DeclineConfirmDialog
import app.match.ui.GuideAction
import app.match.ui.GuideHolder
import com.cyrovia.app.match.ui.JoinConfirmDialog
import app.match.ui.KickConfirm
import com.cyrovia.app.match.ui.LeaveConfirmDialog
import com.cyrovia.app.match.ui.MatchDetailFlags
import app.match.ui.MatchDetailUiState
import app.match.ui.MatchEvent
import app.match.ui.joinMatch
import app.match.ui.MatchRules
import app.match.ui.MoreAction
import app.match.ui.OpenChat
import com.cyrovia.app.match.ui.OpenHomeAction
import app.match.ui.OpenMatchAction
import app.match.ui.OpenRepeat
import app.match.ui.PrimaryActionEvent
import app.match.ui.QuaternaryActionEvent
import app.match.ui.RetryEvent
import app.match.ui.SecondaryActionEvent
import com.cyrovia.app.match.ui.SecondaryGuide
import app.match.ui.SimilarMatchesState
import app.match.ui.TertiaryActionEvent
import com.cyrovia.app.match.ui.TertiaryGuide
import app.match.ui.VenueForm
import app.match.ui.ToastEvent
import app.match.ui.LoginEvent
import app.match.ui.MessageEvent
import app.match.ui.NotFoundEvent
import app.match.ui.RefreshEvent
import app.match.ui.FullEvent
import app.match.ui.ExtraEvent
import app.feature.match.FeeFieldErrors
import app.feature.match.VenueSearch
import app.feature.match.VenueSuggestion
import app.feature.match.MatchStatusHelper
import common.FeeValidation
import app.navigation3.ParamChecks
import analytics.Analytics
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.time.Instant
import java.time.ZoneId
import java.util.Locale

@HiltViewModel
class MatchDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    internal val matchRepository: MatchRepository,
    private val accountRepository: AccountRepository,
    private val shareRepository: ShareRemoteSource,
    private val weChatShareRepository: WeChatShareRepository,
    private val locationRepository: LocationRepository,
    private val venueSearch: VenueSearch
) : ViewModel() {
    /**
     * Holds the pending timer that clears joinedSuccess; endJoinedSuccessLater cancels it before
     * starting a new one, so only the most recent timer clears the flag.
     */
    private var joinedSuccessJob: Job? = null
    /**
     * Set before the privacy check in trackViewOnce, so a view dropped before agreement is not
     * sent again on later reloads.
     */
    private var viewTracked = false
    val flags = MatchDetailFlags()
    /**
     * A missing argument becomes an empty id, which load treats as a not-found match.
     */
    private val matchId: String = savedStateHandle.get<String>(ARG_MATCH_ID).orEmpty()
    /**
     * Any source outside MATCH_VIEW_SOURCES, or a missing one, is reported as SOURCE_OTHER.
     */
    internal val source: String = savedStateHandle.get<String>(ARG_SOURCE)
        ?.takeIf { it in MATCH_VIEW_SOURCES }
        ?: SOURCE_OTHER
    /**
     * Trimmed first, and left null whenever ParamChecks.isValid rejects it.
     */
    internal val inviteMessageId: String? =
        savedStateHandle.get<String>(ARG_INVITE_MESSAGE_ID)?.trim()?.takeIf { ParamChecks.isValid(it) }
    /**
     * Starts in the loading state; shouldOpenFeedback is true only when the open argument equals
     * OPEN_FEEDBACK.
     */
    internal val _uiState = MutableStateFlow(
        MatchDetailUiState(
            loading = true,
            nowMillis = System.currentTimeMillis(),
            venueErrors = FeeFieldErrors(),
            shouldOpenFeedback = savedStateHandle.get<String>(ARG_OPEN) == OPEN_FEEDBACK
        )
    )
    val uiState: StateFlow<MatchDetailUiState> = _uiState.asStateFlow()
    /**
     * The eight-slot extra buffer lets emit use tryEmit without suspending; with no replay, events
     * sent while nobody collects are not kept.
     */
    private val _events = MutableSharedFlow<MatchEvent>(extraBufferCapacity = 8)
    val events: SharedFlow<MatchEvent> = _events.asSharedFlow()
    /**
     * The self id is read once here and is the fallback for confirmJoin and confirmLeave when the
     * account has no current user.
     */
    init {
        _uiState.update { it.copy(selfUserId = accountRepository.currentUser.value?.user_id) }
        load(false)
    }
    /**
     * Only refreshes nowMillis; nothing is loaded.
     */
    fun tick() = _uiState.update { it.copy(nowMillis = System.currentTimeMillis()) }
    /**
     * Runs a silent soft reload only after a detail exists and while no action is busy.
     */
    fun refreshIfLoaded() {
        if (_uiState.value.detail != null && _uiState.value.busy == null) load(true, silent = true)
    }
    /**
     * A hard load shows the loading state and clears any error; a soft load keeps the current
     * detail and only sets refreshing, which silent keeps false. The optional message is toasted
     * after a successful load.
     */
    fun load(soft: Boolean, silent: Boolean = false, message: String? = null) {
        if (matchId.isBlank()) {
            _uiState.update { it.copy(loading = false, error = NOT_FOUND_MESSAGE) }
            return
        }
        _uiState.update {
            if (soft) it.copy(refreshing = !silent)
            else it.copy(loading = true, error = null)
        }
        viewModelScope.launch {
            val result = matchRepository.getMatchDetail(matchId)
            result.fold(
                onSuccess = { detail ->
                    _uiState.update {
                        it.copy(
                            loading = false,
                            refreshing = false,
                            detail = detail,
                            error = null,
                            nowMillis = System.currentTimeMillis()
                        )
                    }
                    trackViewOnce(detail)
                    message?.let { emit(ToastEvent(it)) }
                },
                onFailure = { error ->
                    if (soft) {
                        // A failed soft load keeps the detail already shown; only a non-silent one
                        // reports it.
                        _uiState.update { it.copy(refreshing = false) }
                        if (!silent) emit(ToastEvent(REFRESH_FAILED))
                    } else {
                        // A failed hard load leaves detail as it was and shows the error text,
                        // falling back to LOAD_FAILED when the error has no message.
                        _uiState.update {
                            it.copy(loading = false, refreshing = false, error = error.message ?: LOAD_FAILED)
                        }
                    }
                }
            )
        }
    }
    /**
     * Sorts a join failure into one GuideAction and reacts to it. Errors that are not ApiException
     * are only toasted. The checks run in order, so FULL wins over every later rule, and a call
     * that is neither a login action nor Unauthorized ends as a plain message.
     */
    internal fun handleJoinFailure(error: Throwable) {
        val apiError = error as? ApiException
        if (apiError == null) {
            emit(ToastEvent(error.message ?: JOIN_FAILED))
            return
        }
        val result = apiError.result
        var message = result.userMessage()
        // Upper-casing with Locale.ROOT makes "full" and "FULL" match alike, whatever the device
        // locale.
        val code = result.errorCode?.uppercase(Locale.ROOT)
        val failure: GuideAction = when {
            code == "FULL" -> FullEvent(message)
            // For example, errorCode null with numericCode 404 also counts as not found.
            code == "MATCH_NOT_FOUND" || (code == null && result.numericCode == 404) -> {
                // Server texts without any CJK character are replaced by a readable default.
                if (result.message?.any { it in '\u4e00' until '\ua000' } != true) {
                    message = "球局不存在或暂时不能报名"
                }
                NotFoundEvent(message)
            }
            code in MatchRules.refreshCodes -> RefreshEvent(message)
            result.action() != "login" && result.errorKind() != ErrorKind.Unauthorized -> MessageEvent(message)
            else -> LoginEvent(message)
        }
        // Full shows the similar-matches sheet; Refresh toasts and reloads with a visible refresh;
        // NotFound toasts and then emits PrimaryActionEvent; LoginEvent is kept as a GuideHolder
        // dialog until onGuideAction handles it.
        when (failure) {
            is FullEvent -> openSimilar(failure.message)
            is RefreshEvent -> {
                emit(ToastEvent(failure.message))
                refresh()
            }
            is NotFoundEvent -> {
                emit(ToastEvent(failure.message))
                emit(PrimaryActionEvent)
            }
            is MessageEvent -> emit(ToastEvent(failure.message))
            is SecondaryGuide, is TertiaryGuide, is LoginEvent ->
                _uiState.update { it.copy(dialog = GuideHolder(failure)) }
            else -> Unit
        }
    }
    /**
     * The sheet is cleared before navigating, so it is not still showing when the user comes back.
     */
    fun openSimilarMatch(matchId: String) {
        _uiState.update { it.copy(similar = null) }
        emit(OpenMatchAction(matchId))
    }
    fun retry() = load(false)
    fun refresh() = load(true)
    fun consumeEntering() =
        _uiState.update { it.copy(entering = null) }
    fun consumeOpenFeedback() =
        _uiState.update { it.copy(shouldOpenFeedback = false) }
    /**
     * Ignored while any action is busy, so the dialog of a running action stays open.
     */
    fun dismissDialog() {
        if (_uiState.value.busy == null) _uiState.update { it.copy(dialog = null) }
    }
    // BarAction entries are matched by declaration order.
    fun onBarAction(action: BarAction) {
        // Does nothing before a detail is loaded. Ordinal 10 confirms the reconfirmation at once,
        // while 11 only opens DeclineConfirmDialog, and confirmDecline then sends the answer.
        val detail = _uiState.value.detail ?: return
        when (action.ordinal) {
            0 -> _uiState.update { it.copy(dialog = JoinConfirmDialog) }
            1 -> openSimilar(FULL_MESSAGE)
            2 -> emit(SecondaryActionEvent)
            3 -> emit(TertiaryActionEvent)
            4 -> emit(QuaternaryActionEvent)
            5 -> emit(ExtraEvent(false))
            6 -> emit(ExtraEvent(true))
            7 -> openVenueSheet()
            8 -> invite()
            9 -> _uiState.update { it.copy(dialog = LeaveConfirmDialog) }
            10 -> answerReconfirm(ReconfirmAnswer.Confirmed)
            11 -> _uiState.update { it.copy(dialog = DeclineConfirmDialog) }
            12 -> _uiState.update { it.copy(showMore = true) }
            13 -> emit(OpenRepeat(detail.matchId))
        }
    }
    // MoreAction entries are matched by declaration order.
    fun onMoreAction(action: MoreAction) {
        // The More sheet is closed before any branch runs, including branches that then do
        // nothing.
        val detail = _uiState.value.detail ?: return
        _uiState.update { it.copy(showMore = false) }
        when (action.ordinal) {
            0 -> invite()
            // Opens the chat only when activeChat accepts it; the chat is keyed by detail.id, or
            // by matchId when id is null.
            1 -> activeChat(detail)?.let { chat ->
                emit(OpenChat(chat.chatId.orEmpty(), chat.title, detail.id ?: detail.matchId))
            }
            2 -> _uiState.update { it.copy(managingMembers = !it.managingMembers) }
            3 -> openVenueSheet()
            4 -> emit(ExtraEvent(true))
            5 -> emit(OpenRepeat(detail.matchId))
            6 -> _uiState.update { it.copy(dialog = LeaveConfirmDialog) }
            // Only opens the cancel sheet; cancelMatch does the work and closeCancelSheet closes
            // it.
            7 -> _uiState.update { it.copy(shouldCancel = true) }
            8 -> emit(RetryEvent)
        }
    }
    /**
     * Closes the guide dialog in every case; LoginEvent maps to the same QuaternaryActionEvent
     * that confirmJoin emits when no user id is available.
     */
    fun onGuideAction(guide: GuideAction) {
        _uiState.update { it.copy(dialog = null) }
        when (guide) {
            is SecondaryGuide -> emit(SecondaryActionEvent)
            is TertiaryGuide -> emit(TertiaryActionEvent)
            is LoginEvent -> emit(QuaternaryActionEvent)
            else -> Unit
        }
    }
    private fun openVenueSheet() =
        _uiState.update { it.copy(showVenueSheet = true, venueErrors = FeeFieldErrors()) }
    fun openMore() =
        _uiState.update { it.copy(showMore = true) }
    fun closeMore() =
        _uiState.update { it.copy(showMore = false) }
    fun openHomeFromSimilar() {
        _uiState.update { it.copy(similar = null) }
        emit(OpenHomeAction)
    }
    fun closeSimilar() =
        _uiState.update { it.copy(similar = null) }
    /**
     * Kept open while a venue save is running; on close the field errors are reset, so the next
     * opening starts clean.
     */
    fun closeVenueSheet() {
        if (_uiState.value.busy != BusyAction.ConfirmVenue) {
            _uiState.update { it.copy(showVenueSheet = false, venueErrors = FeeFieldErrors()) }
        }
    }
    fun clearVenueErrors() =
        _uiState.update { it.copy(venueErrors = FeeFieldErrors()) }
    /**
     * Kept open while a cancel is running.
     */
    fun closeCancelSheet() {
        if (_uiState.value.busy != BusyAction.Cancel) {
            _uiState.update { it.copy(shouldCancel = false) }
        }
    }
    /**
     * The target is stored in the dialog itself, and confirmKick reads it back from there.
     */
    fun requestKick(userId: String, name: String) =
        _uiState.update { it.copy(dialog = KickConfirm(userId, name)) }
    fun toggleManaging() =
        _uiState.update { it.copy(managingMembers = !it.managingMembers) }
    /**
     * Returns null when the region lookup fails, otherwise the pair (latitude, longitude).
     */
    suspend fun locate(): Pair<Double, Double>? {
        val location = locationRepository.resolveRegion().getOrNull() ?: return null
        return location.latitude to location.longitude
    }
    suspend fun resolveAddress(latitude: Double, longitude: Double): String? =
        locationRepository.resolveAddress(latitude, longitude).getOrNull()
    suspend fun searchVenues(query: String, latitude: Double?, longitude: Double?): List<VenueSuggestion> =
        venueSearch.searchVenues(query, latitude, longitude)
    fun openGroupChat() {
        val detail = _uiState.value.detail ?: return
        val chat = activeChat(detail) ?: return
        emit(OpenChat(chat.chatId.orEmpty(), chat.title, detail.id ?: detail.matchId))
    }
    /**
     * Requires a loaded detail and no busy action. Without a usable user id it closes the dialog
     * and emits QuaternaryActionEvent instead of joining. Otherwise it marks Join busy and hands
     * off to the joinMatch extension.
     */
    fun confirmJoin() {
        val detail = _uiState.value.detail ?: return
        if (_uiState.value.busy != null) return
        val userId = accountRepository.currentUser.value?.user_id ?: _uiState.value.selfUserId
        if (userId.isNullOrBlank()) {
            _uiState.update { it.copy(dialog = null) }
            emit(QuaternaryActionEvent)
            return
        }
        _uiState.update { it.copy(busy = BusyAction.Join) }
        joinMatch(detail, userId)
    }
    /**
     * Returns without any feedback when neither the account nor selfUserId gives a user id.
     */
    fun confirmLeave() {
        val detail = _uiState.value.detail ?: return
        if (_uiState.value.busy != null) return
        val userId = accountRepository.currentUser.value?.user_id ?: _uiState.value.selfUserId ?: return
        _uiState.update { it.copy(busy = BusyAction.Leave) }
        viewModelScope.launch {
            matchRepository.leaveMatch(detail, userId)
                .onSuccess { next ->
                    _uiState.update { it.copy(busy = null, detail = next) }
                    // Tracks with the detail from before leaving, which is the one that still
                    // holds the start time.
                    trackCancelJoin(detail)
                }
                .onFailure {
                    _uiState.update { it.copy(busy = null) }
                    emit(ToastEvent(LEAVE_FAILED))
                }
        }
    }
    /**
     * Requires the open dialog to be a KickConfirm. On success the member list is patched locally
     * before the dialog closes; on failure the dialog stays open for another try.
     */
    fun confirmKick() {
        val dialog = _uiState.value.dialog as? KickConfirm ?: return
        if (_uiState.value.busy != null) return
        _uiState.update { it.copy(busy = BusyAction.Kick) }
        viewModelScope.launch {
            matchRepository.manageMember(matchId, dialog.userId, ACTION_KICK)
                .onSuccess { result ->
                    updateDetailAfterManage(result)
                    _uiState.update { it.copy(busy = null, dialog = null) }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(busy = null) }
                    emit(ToastEvent(error.message ?: ACTION_FAILED))
                }
        }
    }
    fun confirmDecline() =
        answerReconfirm(ReconfirmAnswer.Declined)
    /**
     * On success the cancel sheet closes and a visible soft reload follows; on failure the sheet
     * stays open with a toast.
     */
    fun cancelMatch(reason: String) {
        if (_uiState.value.busy != null) return
        _uiState.update { it.copy(busy = BusyAction.Cancel) }
        viewModelScope.launch {
            matchRepository.cancelMatch(matchId, reason)
                .onSuccess {
                    _uiState.update { it.copy(busy = null, shouldCancel = false) }
                    refresh()
                }
                .onFailure { error ->
                    _uiState.update { it.copy(busy = null) }
                    emit(ToastEvent(error.message ?: ACTION_FAILED))
                }
        }
    }
    /**
     * Validates fees against the match capacity before anything is sent, and stops after storing
     * any errors. The request is built from the form, busy is set, and on success the sheet closes
     * and the detail reloads.
     */
    fun confirmVenue(form: VenueForm) {
        val courtFee = form.courtFeeTotal
        val original = _uiState.value.detail ?: return
        if (_uiState.value.busy != null) return
        val errors = FeeValidation.validate(
            fee = form.fee,
            courtFee = courtFee,
            capacity = original.participantCapacity,
            shared = form.charged
        )
        // Any result that differs from a default FeeFieldErrors() is treated as a validation
        // failure.
        if (errors != FeeFieldErrors()) {
            _uiState.update { it.copy(venueErrors = errors) }
            return
        }
        // A missing fee is sent as 0.0, and the court fee only when the cost is shared. For
        // example, charged false with courtFeeTotal 120.0 sends CourtFeeField(0.0). A blank region
        // falls back to the trimmed venue name, and court_count is the number of selected courts.
        val input = UpdateMatchVenueInput(
            match_id = original.matchId,
            venue_name = form.venueName.trim(),
            venue_number = form.courtNumbers,
            court_count = form.courtNumbers.size,
            share_cost = form.charged,
            fee = form.fee ?: 0.0,
            courtFee = CourtFeeField(if (form.charged && courtFee != null) courtFee else 0.0),
            latitude = form.latitude,
            longitude = form.longitude,
            location_region = form.region.takeIf(String::isNotBlank) ?: form.venueName.trim()
        )
        // Earlier field errors are cleared together with setting busy, so the sheet shows no stale
        // errors during the save.
        _uiState.update { it.copy(busy = BusyAction.ConfirmVenue, venueErrors = FeeFieldErrors()) }
        viewModelScope.launch {
            matchRepository.updateMatchVenue(input)
                .onSuccess {
                    _uiState.update { it.copy(busy = null, showVenueSheet = false) }
                    refresh()
                }
                .onFailure { error ->
                    _uiState.update { it.copy(busy = null) }
                    emit(ToastEvent(error.message ?: ACTION_FAILED))
                }
        }
    }
    /**
     * Public and suspending, so callers get a Result instead of a toast. It fails early when no
     * detail is loaded, and fails with the link error when link creation fails.
     */
    suspend fun shareInviteToWeChat(): Result<Unit> {
        val detail = _uiState.value.detail
            ?: return Result.failure(IllegalStateException("球局信息未加载"))
        val response = shareRepository.createShareLink(
            targetType = "match",
            targetId = detail.matchId,
            channel = "wechat_session"
        ).getOrElse { return Result.failure(it) }
        // The link fields are passed by position with a trailing null, and map discards the share
        // value so that only success or failure remains.
        return weChatShareRepository.shareMiniProgram(
            WeChatShareContent(
                response.fallbackUrl,
                response.miniProgramPath,
                response.title,
                response.description,
                response.thumbUrl,
                null
            )
        ).map { }
    }
    /**
     * Busy is cleared whether or not sharing succeeds; a failure toasts its message, or
     * INVITE_FAILED when it has none.
     */
    private fun invite() {
        if (_uiState.value.busy != null) return
        _uiState.update { it.copy(busy = BusyAction.Invite) }
        viewModelScope.launch {
            val result = shareInviteToWeChat()
            _uiState.update { it.copy(busy = null) }
            result.onFailure { error -> emit(ToastEvent(error.message ?: INVITE_FAILED)) }
        }
    }
    /**
     * tryEmit never suspends; an event that does not fit the buffer is dropped.
     */
    internal fun emit(event: MatchEvent) {
        _events.tryEmit(event)
    }
    /**
     * Clears joinedSuccess three seconds after the latest call.
     */
    internal fun endJoinedSuccessLater() {
        joinedSuccessJob?.cancel()
        joinedSuccessJob = viewModelScope.launch {
            delay(3_000L)
            _uiState.update { it.copy(joinedSuccess = false) }
        }
    }
    /**
     * Requires a loaded detail and no busy action; the busy value records which answer is in
     * flight, and success reloads the detail.
     */
    private fun answerReconfirm(answer: ReconfirmAnswer) {
        val detail = _uiState.value.detail ?: return
        if (_uiState.value.busy != null) return
        val action = if (answer == ReconfirmAnswer.Confirmed) BusyAction.ReconfirmYes else BusyAction.ReconfirmNo
        _uiState.update { it.copy(busy = action) }
        viewModelScope.launch {
            matchRepository.reconfirmMatch(detail.matchId, answer)
                .onSuccess {
                    _uiState.update { it.copy(busy = null) }
                    refresh()
                }
                .onFailure { error ->
                    _uiState.update { it.copy(busy = null) }
                    emit(ToastEvent(error.message ?: ACTION_FAILED))
                }
        }
    }
    /**
     * Shows the sheet at once in a loading state with the message, then fills it. Does nothing
     * without a detail.
     */
    private fun openSimilar(message: String) {
        val detail = _uiState.value.detail ?: return
        _uiState.update {
            it.copy(similar = SimilarMatchesState(message, true, emptyList()))
        }
        // The strict search, limited to the same day and type, runs first; the loose city-wide
        // search runs only when it finds nothing. If the sheet was closed in the meantime, similar
        // is null and the results are dropped.
        viewModelScope.launch {
            val matches = fetchSimilar(detail, similarFilter(detail, true))
                .ifEmpty { fetchSimilar(detail, similarFilter(detail, false)) }
            _uiState.update { state ->
                state.copy(similar = state.similar?.copy(cards = matches, loading = false))
            }
        }
    }
    /**
     * A failed fetch counts as an empty list. The current match, full matches and duplicate ids
     * are removed, and at most SIMILAR_MAX cards are kept.
     */
    internal suspend fun fetchSimilar(detail: MatchDetail, filter: MatchListFilter) =
        matchRepository.fetchMatches(filter).getOrElse { emptyList() }
            .asSequence()
            .filter { it.matchId != detail.matchId }
            .filter { !it.isFull }
            .distinctBy { it.matchId }
            .take(SIMILAR_MAX)
            .map { it.toListItem() }
            .toList()
    /**
     * Both filters keep the city and ask only for open matches.
     */
    internal fun similarFilter(detail: MatchDetail, strict: Boolean): MatchListFilter {
        val startMillis = MatchStatusHelper.toEpochMillis(detail.startTime)
        // A strict filter pins both start-date bounds to the match's local day in ISO yyyy-MM-dd
        // form; a start time that is not positive gives no date bounds.
        val date = if (strict && startMillis > 0L) {
            Instant.ofEpochMilli(startMillis).atZone(ZoneId.systemDefault()).toLocalDate().toString()
        } else {
            null
        }
        // The type is kept only in the strict filter.
        val type = detail.type?.takeIf { strict }
        return MatchListFilter(
            cityCode = detail.cityCode,
            type = type,
            startDateFrom = date,
            startDateTo = date,
            onlyOpen = true
        )
    }
    /**
     * Applies a member-management result to the current detail without a reload; if no detail is
     * loaded the state is left unchanged.
     */
    private fun updateDetailAfterManage(result: MatchMemberManageResult) {
        _uiState.update { state ->
            val detail = state.detail ?: return@update state
            // For example, a result with action "KICK" removes every member whose userId equals
            // targetUserId.
            val members = if (result.action.equals(ACTION_KICK, ignoreCase = true)) {
                detail.members.filter { it.userId != result.targetUserId }
            } else {
                // For other actions a member's status changes only when the result carries one.
                detail.members.map { member ->
                    if (member.userId == result.targetUserId && result.memberStatus != null) {
                        member.copy(status = result.memberStatus)
                    } else {
                        member
                    }
                }
            }
            // Counts missing from the result keep their current values.
            state.copy(
                detail = detail.copy(
                    participantCount = result.participantCount ?: detail.participantCount,
                    participantCapacity = result.participantCapacity ?: detail.participantCapacity,
                    members = members
                )
            )
        }
    }
    /**
     * Sends the whole hours left before the start, rounded down and clamped to 0..720. For
     * example, 5.5 hours left gives 5, and a match already started gives 0.
     */
    internal fun trackCancelJoin(detail: MatchDetail) {
        val hoursBeforeStart = ((MatchStatusHelper.toEpochMillis(detail.startTime) - System.currentTimeMillis()) /
            (60 * 60 * 1000L)).coerceIn(0L, 24L * 30).toInt()
        val params = mapOf(
            "match_id" to detail.matchId,
            "hours_before_start" to hoursBeforeStart
        )
        // Before privacy agreement the event is only logged locally and not tracked.
        if (!AppLogger.privacyAgreed) {
            Log.v("AnalyticsManager", "Dropped behavior event before privacy agreement: match_cancel_join")
            return
        }
        Analytics.track("match_cancel_join", params)
    }
    /**
     * Sends match_view at most once for this ViewModel, on the first successful load.
     */
    private fun trackViewOnce(detail: MatchDetail) {
        if (viewTracked) return
        viewTracked = true
        val params = mapOf(
            "match_id" to detail.matchId,
            "source" to source
        )
        if (!AppLogger.privacyAgreed) {
            Log.v("AnalyticsManager", "Dropped behavior event before privacy agreement: match_view")
            return
        }
        Analytics.track("match_view", params)
    }
    /**
     * A chat counts only with a non-blank chatId and a status that is blank, null or "active" in
     * any case; for example, status "closed" gives null.
     */
    fun activeChat(detail: MatchDetail): MatchChat? =
        detail.matchChat
            ?.takeIf { !it.chatId.isNullOrBlank() }
            ?.takeIf { it.status.isNullOrBlank() || it.status.equals("active", ignoreCase = true) }
    companion object {
        const val ARG_MATCH_ID = "matchId"
        const val ARG_SOURCE = "source"
        const val ARG_INVITE_MESSAGE_ID = "inviteMessageId"
        const val SOURCE_OTHER = "other"
        const val ARG_OPEN = "open"
        const val OPEN_FEEDBACK = "feedback"
        private const val LOAD_FAILED = "球局没加载出来，请稍后再试"
        private const val JOIN_FAILED = "报名失败，请稍后再试"
        private const val LEAVE_FAILED = "退出失败，请稍后再试"
        private const val INVITE_FAILED = "邀请生成失败，请稍后再试"
        private const val REFRESH_FAILED = "刷新失败，请稍后再试"
        private const val FULL_MESSAGE = "这场球局人数已满，去看看其他球局吧"
        private const val NOT_FOUND_MESSAGE = "球局不存在或已删除"
        private const val ACTION_FAILED = "操作失败，请稍后再试"
        private const val ACTION_KICK = "kick"
        /**
         * Includes "other", the same value used for SOURCE_OTHER.
         */
        private val MATCH_VIEW_SOURCES = setOf(
            "list", "map", "city_heat", "feed", "share", "push", "chat", "profile", "deeplink", "mp", "partner_list", "other"
        )
        /**
         * The highest number of cards shown in the similar-matches sheet.
         */
        private const val SIMILAR_MAX = 3
    }
}
