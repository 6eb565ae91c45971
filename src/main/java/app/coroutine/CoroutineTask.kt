/*
 * Runs one of many small suspend jobs, chosen by taskId, as a single suspend function object that
 * can be launched or passed wherever a one-argument suspend lambda is expected. Each constructor
 * puts its arguments into the four captured slots in an order fixed for its kind, and invoke's
 * branch for that kind casts the slots back, so a constructor and its branch must agree on slot
 * order. Most branches call a view model or repository and write the outcome back through its
 * state flows, toasts or events. Kinds 19 and 20 work together to copy an upstream flow into a
 * shared flow under a SharingStarted policy.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import analytics.Analytics
import api.response.ResponseParser
import app.action.EventCollector
import app.home.ui.PartnerActions
import app.model.AdDto as FeedAd
import android.graphics.Rect
import android.os.Build
import android.util.Log
import android.view.ScrollCaptureSession
import android.view.View
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.circles.ui.CircleSuccessState as CircleDetailState
import app.coach.ui2.CoachEvent
import app.coach.ui2.ErrorMessages as CoachErrors
import app.match.ui.SimilarMatchesState
import circleui.CreateCircleUiState
import com.cyrovia.app.openLogin
import feedbackui.FeedbackEffect
import app.coach.ui2.CoachSeriesEditUiState
import app.coach.ui2.OpenSeries
import com.google.gson.Gson
import com.huawei.hms.maps.CameraUpdateFactory
import com.huawei.hms.maps.HuaweiMap
import com.huawei.hms.maps.model.LatLng
import com.cyrovia.app.core.navigation.AuthEventViewModel
import com.cyrovia.app.data.model.CommentUiItem
import com.cyrovia.app.data.model.FeedTab
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.remote.model.MatchListRequest
import com.cyrovia.app.data.remote.model.MatchListResponse
import com.cyrovia.app.data.repository.ClassSeriesInput as CoachSeriesDraft
import com.cyrovia.app.data.repository.AppwriteInviteRepository as CloudFunctionRepository
import com.cyrovia.app.data.repository.ShareTarget as CloudFunctionPayload
import com.cyrovia.app.data.repository.ContentViolationException
import com.cyrovia.app.data.repository.PrivacyConsent
import com.cyrovia.app.data.repository.loadPost
import com.cyrovia.app.feature.ads.FeedAdViewModel
import com.cyrovia.app.feature.circles.CircleDetailViewModel
import com.cyrovia.app.feature.circles.CreateCircleViewModel
import com.cyrovia.app.feature.coach.CoachSeriesDetailViewModel
import com.cyrovia.app.feature.coach.CoachSeriesEditViewModel
import com.cyrovia.app.feature.feed.FeedDetailViewModel
import com.cyrovia.app.feature.feed.FeedViewModel
import com.cyrovia.app.feature.feedback.PlayerFeedbackViewModel
import com.cyrovia.app.feature.messages.MessageBadgeViewModel
import com.cyrovia.app.feature.partner.PartnerViewModel
import com.cyrovia.app.feature.report.ReportViewModel
import com.cyrovia.app.feature.trainingplan.TrainingPlanListViewModel
import com.cyrovia.app.model.MatchDetail
import com.cyrovia.app.model.MatchListFilter
import com.cyrovia.app.model.ReconfirmAnswer
import com.cyrovia.app.ui.detail.MatchDetailViewModel
import androidx.navigation.NavHostController
import app.error.ErrorMessages
import remote.ensureSuccess
import io.appwrite.exceptions.AppwriteException
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import java.util.function.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

// 按 taskId 执行对应的挂起任务；capturedD..capturedG 保存各任务捕获的参数
class CoroutineTask private constructor(
    val taskId: Int,
    val capturedD: Any?,
    var capturedE: Any?,
    var capturedF: Any?,
    val capturedG: Any?,
) : suspend (Any?) -> Any? {

    /**
     * Kind 0 puts the data source in capturedD, the answer in capturedF and the match id in
     * capturedG, which is the order branch 0 reads them back in.
     */
    constructor(source: MatchRemoteDataSource, matchId: String, answer: ReconfirmAnswer) :
        this(0, source, null, answer, matchId)

    /**
     * Kind 26 keeps the optional reply target in capturedD, so a top-level comment simply stores
     * null there.
     */
    constructor(viewModel: FeedDetailViewModel, post: FeedUiItem, content: String, replyTo: CommentUiItem?) :
        this(26, replyTo, viewModel, post, content)

    /**
     * Kind 28 puts the back callback in capturedD, the view model in capturedE, the navigate
     * callback in capturedF and the actions in capturedG.
     */
    constructor(
        viewModel: PartnerViewModel,
        onNavigate: Function4<*, *, *, *, *>,
        onBack: Function0<*>,
        actions: PartnerActions,
    ) : this(28, onBack, viewModel, onNavigate, actions)

    /**
     * Generic four-argument form: first goes to capturedE, second to capturedF, third to capturedD
     * and fourth to capturedG.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, taskId: Int) :
        this(taskId, third, first, second, fourth)

    /**
     * Generic three-argument form: first goes to capturedF, second to capturedD and third to
     * capturedG, and capturedE stays null.
     */
    constructor(first: Any?, second: Any?, third: Any?, taskId: Int) :
        this(taskId, second, null, first, third)

    /**
     * Generic two-argument form: first goes to capturedD and second to capturedG, and capturedE
     * and capturedF stay null.
     */
    constructor(first: Any?, second: Any?, taskId: Int) :
        this(taskId, first, null, null, second)

    /**
     * The text argument always lands in capturedG; first, second and third go to capturedE,
     * capturedF and capturedD.
     */
    constructor(first: Any?, text: String, second: Any?, third: Any?, taskId: Int) :
        this(taskId, third, first, second, text)

    /**
     * Kind 19 handles one sharing command: the shared flow goes in capturedD, the upstream in
     * capturedF and the initial value in capturedG.
     */
    constructor(upstream: Flow<*>, shared: MutableSharedFlow<*>, initialValue: Any?) :
        this(19, shared, null, upstream, initialValue)

    /**
     * Kind 20 uses the same slots as kind 19 and adds the start policy in capturedE, so branch 20
     * can build kind-19 tasks from its own fields.
     */
    constructor(started: SharingStarted, upstream: Flow<*>, shared: MutableSharedFlow<*>, initialValue: Any?) :
        this(20, shared, started, upstream, initialValue)

    /**
     * Kind 29 has no branch of its own and is handled by the else branch of invoke.
     */
    constructor(
        locate: suspend () -> Pair<Double, Double>?,
        locating: MutableState<Boolean>,
        selection: MutableState<*>,
        mapState: MutableState<*>,
    ) : this(29, selection, locate, locating, mapState)

    constructor(createValue: (CoroutineScope) -> Any?, sessionRef: AtomicReference<*>, block: suspend (Any?) -> Any?) :
        this(14, sessionRef, null, createValue, block)

    /**
     * Returns whatever the selected branch produces, such as a Result, a list or Unit. Branches
     * that only collect a flow return only when that flow ends or the coroutine is cancelled.
     */
    override suspend fun invoke(arg: Any?): Any? {
        // Only kind 19 reads arg, which it treats as a SharingCommand; every other kind ignores
        // it.
        return when (taskId) {
            0 -> {
                val source = capturedD as MatchRemoteDataSource
                val matchId = capturedG as String
                val answer = capturedF as ReconfirmAnswer
                try {
                    // The answer is sent by its wireValue rather than as the enum itself.
                    val body = ReconfirmRequest(matchId, answer.wireValue)
                    val response = executeAppwriteFunction(source.functions, "match-attendance-confirm", body)
                    // Any exception thrown by the call or by ensureSuccess on the parsed response
                    // becomes Result.failure in the catch below.
                    ensureSuccess(ResponseParser.parseResponse(response))
                    Result.success(Unit)
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so that a cancelled coroutine stops, instead of
                    // reporting an ordinary failed result.
                    throw e
                } catch (e: Exception) {
                    Result.failure(e)
                }
            }
            1 -> {
                val source = capturedD as MatchRemoteDataSource
                val filter = capturedG as MatchListFilter
                runCatching {
                    // Every request carries the current account id, so this call needs a signed-in
                    // account.
                    val userId = source.account.get().id
                    // Empty optional filters are sent as null: an empty tag list, femaleOnly =
                    // false and a blank theme all become null. With Gson's default settings, nulls
                    // are left out of the JSON body.
                    val request = MatchListRequest(
                        userId,
                        filter.cityCode,
                        filter.district,
                        filter.type,
                        filter.startDateFrom,
                        filter.startDateTo,
                        filter.skillLevelMin,
                        filter.skillLevelMax,
                        filter.onlyOpen,
                        filter.page,
                        filter.limit,
                        filter.circleId,
                        filter.bookingMode,
                        filter.tags?.takeIf { it.isNotEmpty() },
                        filter.femaleOnly?.takeIf { it },
                        filter.theme?.takeIf { it.isNotBlank() },
                    )
                    val body = Gson().toJson(request)
                    Log.d("MatchRemoteDataSource", "fetchMatches: $body")
                    val execution = source.functions.createExecution("match-list-v2", body, false)
                    // Any status other than "completed" counts as a failure, and runCatching
                    // returns it as Result.failure.
                    if (execution.status != "completed") {
                        throw AppwriteException("Function execution failed: " + execution.status, 500, "execution_failed")
                    }
                    val responseBody = execution.responseBody
                    Log.d("MatchRemoteDataSource", "fetchMatches response: $responseBody")
                    // A body that Gson parses to null is turned into an explicit error instead of
                    // being treated as an empty list.
                    val response = Gson().fromJson(responseBody, MatchListResponse::class.java)
                        ?: throw AppwriteException("empty match list response", 500, "function_error")
                    // The function reports its own errors through a code field, and only code 0
                    // means success.
                    if (response.code != 0) {
                        throw AppwriteException(response.message, response.code, "function_error")
                    }
                    (response.items ?: emptyList()).map { with(source) { it.toMatchItem() } }
                }
            }
            2 -> {
                // The mutex lets only one block run at a time. coroutineScope makes the lock wait
                // for every child the block launches, so the next caller never overlaps with
                // leftover work.
                val mutex = capturedD as Mutex
                val block = capturedG as suspend CoroutineScope.() -> Unit
                mutex.withLock {
                    coroutineScope { block() }
                }
            }
            // Kind 3 was lifecycle's repeatOnLifecycle block (androidx.lifecycle.n0 on the
            // lifecycle's private observer state), which R8 merged into this class; the library
            // runs it itself, and the app never creates kind 3.
            4 -> (capturedE as ReportViewModel).events.collect {
                // Each delivered success goes to the screen's callback.
                (capturedG as () -> Unit)()
            }
            5 -> {
                // The three strings come from capturedG, capturedF and capturedD in that order and
                // are passed to createShareLink in the same order.
                val repository = capturedE as CloudFunctionRepository
                val first = capturedG as String
                val second = capturedF as String
                val third = capturedD as String
                repository.createShareLink(first, second, third)
            }
            6 -> {
                // Same slot order as kind 5, with a share target in place of the middle string.
                val repository = capturedE as CloudFunctionRepository
                val first = capturedG as String
                val payload = capturedF as CloudFunctionPayload
                val third = capturedD as String
                repository.send(first, payload, third)
            }
            7 -> {
                val planId = capturedG as String
                val viewModel = capturedE as TrainingPlanListViewModel
                // Sets updatingPlanId before the request so the UI can mark that plan as busy, and
                // clears any earlier error.
                viewModel._uiState.update { it.copy(error = null, updatingPlanId = planId) }
                val result = viewModel.repository.updateProgress(planId, capturedF as List<String>, capturedD as String?)
                // On failure the state gets an error message and updatingPlanId is reset, and the
                // return exits invoke early, so the list and cache stay as they were.
                val updated = result.getOrElse { e ->
                    viewModel._uiState.update {
                        it.copy(error = ErrorMessages.resolveMessage(0, "training_plan_update", null, e), updatingPlanId = null)
                    }
                    return Unit
                }
                // Replaces only the plan with the matching id. For example, items [a, b] with
                // planId b become [a, updated], and the same list is then cached.
                val plans = viewModel._uiState.value.items.map { plan ->
                    if (plan.id == planId) updated else plan
                }
                viewModel._uiState.update { it.copy(items = plans, updatingPlanId = null) }
                viewModel.persistCache(plans)
            }
            8 -> (capturedE as PlayerFeedbackViewModel).events.collect { effect ->
                // A toast effect shows its message in the snackbar without holding up the flow.
                if (effect is FeedbackEffect.ToastEffect) {
                    (capturedF as CoroutineScope).launch { (capturedG as SnackbarHostState).showSnackbar(effect.message) }
                }
            }
            9 -> {
                val detail = capturedG as MatchDetail
                val viewModel = capturedD as MatchDetailViewModel
                // Tries the filter built with true first, and if that returns nothing, tries again
                // with the filter built with false.
                var similar = viewModel.fetchSimilar(detail, viewModel.similarFilter(detail, true))
                if (similar.isEmpty()) {
                    similar = viewModel.fetchSimilar(detail, viewModel.similarFilter(detail, false))
                }
                // Writes the result only when a similar section already exists. It keeps that
                // section's message and sets its second field to false; with no section, similar
                // stays null.
                viewModel._uiState.update { state ->
                    val section = state.similar
                    state.copy(similar = if (section != null) SimilarMatchesState(section.message, false, similar) else null)
                }
                Unit
            }
            10 -> (capturedE as AuthEventViewModel).authEvents.collect {
                // An expired session clears the badge, closes the sheet and opens the login screen.
                (capturedF as MessageBadgeViewModel).clear()
                (capturedG as MutableState<Boolean>).value = false
                openLogin(capturedD as NavHostController)
            }
            11 -> {
                val impressed = capturedG as MutableState<Boolean>
                val visible = capturedD as State<Boolean>
                // Runs only for an ad that is visible and not yet counted.
                if (!visible.value || impressed.value) return Unit
                // The ad must still be visible after one second before an impression is reported.
                // impressed then stops any later run from reporting it again.
                delay(1000L)
                if (visible.value) {
                    (capturedE as FeedAdViewModel).reportImpression((capturedF as FeedAd).id)
                    impressed.value = true
                }
                Unit
            }
            // Kind 12 was navigation-compose's NavHost back-transition block (its private
            // SeekableTransitionState handling) that R8 merged into this class; the library runs
            // it itself, and the app never creates kind 12.
            13 -> {
                val counter = capturedG as MutableIntState
                val pending = capturedD as MutableState<Int?>
                // Does nothing unless capturedE is set.
                if (capturedE == null) return Unit
                // Clears pending first, so the new counter value written after the delay is seen
                // as a change.
                pending.value = null
                val view = capturedF as View
                // Uses one haptic feedback constant on API 30 and above and another on older
                // versions.
                view.performHapticFeedback(if (Build.VERSION.SDK_INT >= 30) 16 else 1)
                delay(320L)
                // The counter goes up once per run, and its new value is published through
                // pending, for example 3 becomes 4 and pending becomes 4.
                counter.intValue = counter.intValue + 1
                pending.value = counter.intValue
                Unit
            }
            // Kind 14 was Compose UI's SessionMutex block (cancel the previous input session,
            // j1.r_2 is its private Session) that R8 merged into this class; the library runs it
            // itself.
            15 -> {
                val sharing = capturedD as MutableState<Boolean>
                // The sharing flag stays true for the whole call so the UI can show progress.
                sharing.value = true
                val result = (capturedF as CircleDetailViewModel).shareInviteToWeChat()
                sharing.value = false
                val snackbarHost = capturedG as SnackbarHostState?
                val error = result.exceptionOrNull()
                // A snackbar is shown only when the share failed and a host was captured. An
                // exception without a message falls back to a fixed text.
                if (error == null || snackbarHost == null) return Unit
                snackbarHost.showSnackbar(
                    error.message ?: "\u9080\u8bf7\u751f\u6210\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5",
                )
                Unit
            }
            16 -> {
                val state = capturedD as CircleDetailState
                val circle = state.circle
                val viewModel = capturedE as CircleDetailViewModel
                try {
                    // Applies to join the view model's circle using the two captured strings.
                    val status = viewModel.repository.applyToJoin(
                        viewModel.circleId,
                        capturedG as String,
                        capturedF as String,
                    )
                    // A "joined" status is stored as "member", and any other status is stored as
                    // returned. The new state is a copy of the snapshot captured at launch.
                    viewModel._uiState.value = state.copy(userStatus = if (status == "joined") "member" else status)
                } catch (e: Exception) {
                    // Failures appear only as a toast message, and the state is left unchanged.
                    viewModel._toastEvents.emit(ErrorMessages.resolveMessage(0, "circle_join_request", null, e))
                }
                Unit
            }
            17 -> createCircleSubmit()
            18 -> updateCircleAndNotify()
            19 -> {
                val shared = capturedD as MutableSharedFlow<Any?>
                // START copies the upstream into the shared flow for as long as this task runs.
                // STOP_AND_RESET_REPLAY_CACHE clears the replay cache when there is no initial
                // value (NO_VALUE), and otherwise emits the initial value again. STOP does nothing
                // here.
                when (arg as SharingCommand) {
                    SharingCommand.START -> (capturedF as Flow<Any?>).collect(shared)
                    SharingCommand.STOP_AND_RESET_REPLAY_CACHE ->
                        if (capturedG === kotlinx.coroutines.flow.NO_VALUE) {
                            shared.resetReplayCache()
                        } else {
                            shared.tryEmit(capturedG)
                        }
                    else -> Unit
                }
                Unit
            }
            20 -> collectMatchFlow()
            // Kind 21 (a Compose foundation scene collector, private to the library) and kind 24
            // (Compose UI's scroll-capture callback, o2.d_2) were library blocks that R8 merged into
            // this class; the libraries run them themselves.
            22 -> loadCoachSeriesDetail()
            23 -> saveCoachSeries()
            25 -> loadFeedDetail()
            26 -> postComment()
            27 -> loadFeedTab()
            28 -> collectPartnerNavigation()
            else -> {
                // Sets the locating flag for the duration of the lookup. A null location leaves
                // the selection and the camera unchanged.
                val locating = capturedF as MutableState<Boolean>
                locating.value = true
                val location = (capturedE as suspend () -> Pair<Double, Double>?)()
                locating.value = false
                if (location != null) {
                    (capturedD as MutableState<Any?>).value = null
                    val map = (capturedG as State<*>).value as HuaweiMap?
                    map?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location.first, location.second), 16.0F))
                }
                Unit
            }
        }
    }

    /**
     * Updates the detail view model's circle with the two captured strings, reloads the detail,
     * and then calls the captured callback. Cancellation is rethrown, and any other error becomes
     * a toast.
     */
    private suspend fun createCircleSubmit() {
        val viewModel = capturedE as CircleDetailViewModel
        try {
            viewModel.repository.updateCircle(viewModel.circleId, capturedG as String, capturedF as String)
            viewModel.loadCircleDetail()
            (capturedD as () -> Any?)()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // 失败时提示错误
            viewModel._toastEvents.emit(ErrorMessages.resolveMessage(0, "circle_update", null, e))
        }
    }

    /**
     * Creates a circle: the state goes to Loading, then the avatar is uploaded if one was picked,
     * and then the circle is created. Success carries the new invite code.
     */
    private suspend fun updateCircleAndNotify() {
        val viewModel = capturedE as CreateCircleViewModel
        viewModel._uiState.value = CreateCircleUiState.Loading
        try {
            val avatarUri = viewModel.avatarUri.value
            val avatarUrl = if (avatarUri == null) {
                null
            } else {
                try {
                    viewModel.repository.uploadAvatar(avatarUri)
                } catch (e: Exception) {
                    // A failed upload stops the flow with its own error message, so no circle is
                    // created without the chosen avatar.
                    viewModel._uiState.value = CreateCircleUiState.Error(ErrorMessages.resolveMessage(0, "circle_upload_image", null, e))
                    return
                }
            }
            val created = viewModel.repository.createCircle(
                capturedG as String,
                capturedF as String,
                capturedD as String,
                viewModel.isPublic.value,
                avatarUrl,
            ).getOrThrow()
            viewModel._uiState.value = CreateCircleUiState.Success(created.inviteCode)
        } catch (e: Exception) {
            viewModel._uiState.value = CreateCircleUiState.Error(ErrorMessages.resolveMessage(0, "circle_create", null, e))
        }
    }

    /**
     * Copies the upstream into the shared flow according to the start policy.
     */
    private suspend fun collectMatchFlow() {
        val started = capturedE as SharingStarted
        val upstream = capturedF as Flow<Any?>
        val shared = capturedD as MutableSharedFlow<Any?>
        val initialValue = capturedG
        when {
            // Eagerly collects at once; Lazily waits for the first subscriber and then collects
            // until this task is cancelled.
            started === SharingStarted.Eagerly -> upstream.collect(shared)
            started === SharingStarted.Lazily -> {
                shared.subscriptionCount.first { it > 0 }
                upstream.collect(shared)
            }
            else -> started.command(shared.subscriptionCount)
                .distinctUntilChanged()
                .collectLatest { command -> CoroutineTask(upstream, shared, initialValue).invoke(command) }
        }
    }

    /**
     * Sets the series status through the repository and clears the busy flag whether the call
     * succeeds or fails.
     */
    private suspend fun loadCoachSeriesDetail() {
        val viewModel = capturedE as CoachSeriesDetailViewModel
        val status = capturedG as String
        val result = viewModel.repository.setSeriesStatus(viewModel.seriesId, status, capturedF as Boolean?)
        val successMessage = capturedD as String
        result.onSuccess { saved ->
            viewModel._uiState.update { state ->
                val detail = state.detail
                state.copy(
                    detail = detail?.copy(series = saved.series ?: detail.series?.copy(status = status)),
                    busy = null,
                )
            }
            viewModel.emit(CoachEvent.Toast(successMessage))
            // Reloads the detail after a success so the screen matches the server.
            viewModel.load(true)
        }
        result.onFailure { e ->
            viewModel._uiState.update { it.copy(busy = null) }
            viewModel.emit(CoachEvent.Toast(CoachErrors.userMessage(e)))
        }
    }

    /**
     * A null seriesId means a new series is created; otherwise the existing one is updated with
     * the captured flag.
     */
    private suspend fun saveCoachSeries() {
        val draft = capturedF as CoachSeriesDraft
        val viewModel = capturedE as CoachSeriesEditViewModel
        val seriesId = viewModel.seriesId
        val result = if (seriesId == null) {
            viewModel.repository.createSeries(draft)
        } else {
            viewModel.repository.updateSeries(seriesId, draft, capturedD as Boolean?)
        }
        // The form comes from the state captured at launch and is used only for the analytics
        // fields of a create.
        val form = (capturedG as CoachSeriesEditUiState).form
        result.onSuccess { saved ->
            viewModel._uiState.update { it.copy(submitting = false) }
            if (viewModel.seriesId == null) {
                viewModel.tracker.logEvent(
                    "class_series_create",
                    mapOf(
                        "roster_mode" to form.rosterMode,
                        "student_seats" to form.seats,
                        "lesson_cost" to form.lessonCost,
                    ),
                )
                val newSeriesId = saved.series?.seriesId
                viewModel.emit(CoachEvent.Toast("\u8bfe\u7a0b\u5df2\u5efa\u597d"))
                viewModel.emit(
                    if (newSeriesId != null && !newSeriesId.isBlank()) OpenSeries(newSeriesId) else CoachEvent.NavigateBack(null),
                )
            } else {
                viewModel.emit(CoachEvent.NavigateBack("\u5df2\u4fdd\u5b58"))
            }
        }
        // Every save error is handed to handleSaveFailure.
        result.onFailure { viewModel.handleSaveFailure(it) }
    }

    private suspend fun loadFeedDetail() {
        val postId = capturedG as String
        val viewModel = capturedD as FeedDetailViewModel
        // Shows the loading spinner only when no comments are on screen yet, so a refresh keeps
        // the old list visible.
        viewModel._commentsUiState.update { it.copy(isLoading = it.items.isEmpty(), errorMessage = null) }
        // Only the first load for this view model asks for a view record. The first call passes
        // true and, when no user is signed in, true again; every later call passes false and
        // false.
        val alreadyRequested = viewModel.hasRequestedViewRecord
        viewModel.hasRequestedViewRecord = true
        val result = viewModel.feedRepository.loadPost(
            postId,
            !alreadyRequested,
            !alreadyRequested && viewModel.currentUserId == null,
        )
        result.onSuccess { item ->
            val current = viewModel.uiState.post?.takeIf { it.id == item.id }
            // Keeps the higher view count so a stale server value never lowers the count shown.
            // For example, server 10 and local 12 gives 12.
            val merged = item.copy(viewCount = maxOf(item.viewCount, current?.viewCount ?: 0))
            viewModel.setPostState(merged)
            val comments = viewModel.rebuildCommentTree(merged.initialComments)
            viewModel._commentsUiState.update { it.copy(isLoading = false, items = comments) }
            // Both the success and failure paths reload 50 comments and refresh the interaction
            // stats, so comments can still appear when the post itself failed to load.
            viewModel.loadComments(postId, 50)
            viewModel.refreshInteractionStats(postId)
        }
        result.onFailure { e ->
            viewModel._commentsUiState.update {
                it.copy(isLoading = false, errorMessage = ErrorMessages.resolveMessage(0, "feed_refresh", null, e))
            }
            viewModel.loadComments(postId, 50)
            viewModel.refreshInteractionStats(postId)
            e.printStackTrace()
        }
    }

    private suspend fun postComment() {
        val viewModel = capturedE as FeedDetailViewModel
        val content = capturedG as String
        val replyTo = capturedD as CommentUiItem?
        val result = viewModel.commentRepository.createComment(
            (capturedF as FeedUiItem).id,
            content,
            replyTo?.id,
            emptyList(),
        )
        // The analytics event is sent only after privacy consent; before that it is logged and
        // dropped.
        result.onSuccess { document ->
            if (!PrivacyConsent.agreed) {
                Log.v("AnalyticsManager", "Dropped behavior event before privacy agreement: comment_create")
            } else {
                Analytics.track("comment_create", emptyMap())
            }
            viewModel.loadComments()
            // A comment in pending_review leaves the comment count unchanged; otherwise the count
            // goes up by one, for example 5 becomes 6.
            val pendingReview = document.status == "pending_review"
            val current = viewModel.uiState.post
            val updated = when {
                current == null -> null
                pendingReview -> current
                else -> current.copy(commentCount = current.commentCount + 1)
            }
            // The reply target is cleared in both cases. The snackbar shows a fixed review message
            // only for pending comments and otherwise keeps the existing message.
            viewModel.uiState = viewModel.uiState.copy(
                post = updated ?: viewModel.uiState.post,
                replyTarget = null,
                snackbarMessage = if (pendingReview) {
                    "\u5ba1\u6838\u4e2d\uff0c\u4ec5\u81ea\u5df1\u53ef\u89c1"
                } else {
                    viewModel.uiState.snackbarMessage
                },
            )
        }
        result.onFailure { e ->
            val message = if (e is ContentViolationException) {
                "\u4f60\u7684\u5185\u5bb9\u6d89\u5acc\u8fdd\u89c4\uff0c\u8bf7\u68c0\u67e5\u540e\u518d\u53d1\u5e03"
            } else {
                e.message ?: "\u53d1\u9001\u8bc4\u8bba\u5931\u8d25"
            }
            // The typed text is put back into the draft so the user can edit it and resend.
            viewModel.uiState = viewModel.uiState.copy(commentDraft = content, snackbarMessage = message)
        }
    }

    private suspend fun loadFeedTab() {
        val tab = capturedD as FeedTab
        val viewModel = capturedF as FeedViewModel
        // Marks the tab as loading more and clears its error before the page request.
        viewModel.updateTab(tab) { it.copy(isLoadingMore = true, errorMessage = null) }
        val cursor = capturedG as String?
        val result = runCatching { viewModel.loadPage(tab, cursor) }
        result.onSuccess { page ->
            viewModel.updateTab(tab) {
                // New items are appended after the existing posts, and the returned cursor
                // replaces the old one for the next page.
                it.copy(posts = it.posts + page.items, nextCursor = page.nextCursor, isLoadingMore = false, hasLoaded = true)
            }
            // Stats are requested only for the ids of the page just loaded, and not at all for an
            // empty page.
            if (page.items.isNotEmpty()) {
                viewModel.loadAndMergeStats(tab, page.items.map { it.id })
            }
        }
        // On failure the posts already loaded stay, and only the loading flag and error message
        // change.
        result.onFailure { e -> viewModel.updateTab(tab) { it.copy(isLoadingMore = false, errorMessage = e.message) } }
    }

    /**
     * The Nothing return type holds because this collect never completes normally; it ends only
     * through cancellation or an exception.
     */
    private suspend fun collectPartnerNavigation(): Nothing {
        (capturedE as PartnerViewModel).navigation.collect(
            EventCollector(capturedF, capturedD, capturedG as PartnerActions, 6),
        )
    }
}
