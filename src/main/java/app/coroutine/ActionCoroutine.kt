/*
 * Runs one of many unrelated suspend actions, chosen by the caseId given at construction. firstArg
 * and secondArg carry that action's inputs, usually a view model, repository or auth guard plus a
 * value, and run's own argument carries a coroutine or pointer-input scope for the cases that need
 * one. Remote-call cases build a JSON payload, execute a named server function through the auth
 * guard, check success and wrap the parsed data in a Result, rethrowing cancellation. View-model
 * cases call a repository and fold its Result into the view model's _uiState or message stream.
 * Every cast is unchecked, so a caller must pass the types its case expects or a
 * ClassCastException is thrown.
 */
package app.coroutine

import android.util.Log
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.datastore.preferences.core.edit
import auth.AppwriteAuthGuard
import authcalls.callCatching
import checkin.CheckinUiState
import coach.CoachVerificationRepository
import com.google.android.gms.internal.cast.n_2
import com.cyrovia.app.MainActivity
import com.cyrovia.app.data.appwrite.CreateMatchInput
import com.cyrovia.app.data.appwrite.JoinMatchInput
import com.cyrovia.app.data.appwrite.UpdateMatchVenueInput
import com.cyrovia.app.data.repository.AppLog
import com.cyrovia.app.data.repository.CreatePostRequest
import com.cyrovia.app.data.repository.DiaryPartnerParser
import com.cyrovia.app.data.repository.DiaryRepository
import com.cyrovia.app.data.repository.LookupRepository
import com.cyrovia.app.data.repository.PlayerTagRepository
import com.cyrovia.app.data.repository.PostCreateResult
import com.cyrovia.app.data.repository.PostRepository
import com.cyrovia.app.data.repository.ReceivedTagParser
import com.cyrovia.app.data.repository.RegionRepository
import com.cyrovia.app.feature.auth.LoginViewModel
import com.cyrovia.app.feature.checkin.CheckinViewModel
import com.cyrovia.app.feature.settings.SettingsViewModel
import com.cyrovia.app.feature.settings.UserBlockListViewModel
import com.cyrovia.app.feature.settings.UserFeedbackViewModel
import com.cyrovia.app.feature.trainingplan.TrainingPlanCenterViewModel
import com.cyrovia.app.model.CheckinOutcome
import com.cyrovia.app.ui.detail.MatchDetailViewModel
import app.match.ui.MatchDetailUiState
import detailui.MatchMember
import detailui.ShowMessageEvent
import app.error.ErrorMessages
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import app.ui.LoginUiState
import mappers.toVenueFieldErrors
import api.response.ApiException
import org.json.JSONObject
import planner.TrainingPlanGenerator
import prefs.FeedbackPrefsHelpers
import remote.executeFunction
import remote.requireSuccess
import app.feedback.FeedbackDraft
import settingsui.NotificationPreferences
import settingsui.feedbackDraftDataStore
import app.cyrovia.ui.TrainingPlanSummary
import venueui.VenueFieldErrors

/**
 * Suspending actions dispatched by case id. Each case is the straight-line
 * body of one suspend action.
 */
class ActionCoroutine(
    private val caseId: Int,
    private val firstArg: Any?,
    private val secondArg: Any?,
) {
    /**
     * The value returned depends on the case: a Result for the remote-call and runCatching cases,
     * a Boolean for case 25, raw response data for case 8, and Unit for the state-updating ones.
     * Any caseId not listed, including negative values or values above 28, runs the check-in
     * branch at the end.
     */
    suspend fun run(arg: Any?): Any? = when (caseId) {
        0 -> {
            val input = firstArg as CreateMatchInput
            val dataSource = secondArg as MatchRemoteDataSource
            // Any exception from building the payload, the call, requireSuccess or parsing becomes
            // Result.failure; only CancellationException is rethrown, so a cancelled coroutine
            // stops instead of being reported as an ordinary failure.
            try {
                val payload = MatchJson.toCreateMatchJson(input)
                // The whole payload is written to the debug log under the data source's tag before
                // it is sent.
                Log.d("MatchRemoteDataSource", "createMatch: $payload")
                val response = dataSource.authGuard.executeFunction("match-create-v2", payload)
                // The response is parsed only after requireSuccess returns; anything it throws
                // lands in the catch below.
                response.requireSuccess()
                Result.success(MatchJson.parseCreateMatchResult(response))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
        1 -> {
            val input = firstArg as JoinMatchInput
            val dataSource = secondArg as MatchRemoteDataSource
            try {
                // Only three fields of the input are sent: user id, match id and invite message
                // id.
                val payload = MatchJson.toJoinMatchJson(input.user_id, input.match_id, input.invite_message_id)
                Log.d("MatchRemoteDataSource", "joinMatch: $payload")
                val response = dataSource.authGuard.executeFunction("match-join-v2", payload)
                response.requireSuccess()
                Result.success(MatchJson.parseJoinMatchResult(response))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
        2 -> {
            // The block receives run's argument as its scope; whatever it returns is discarded and
            // the case returns Unit.
            @Suppress("UNCHECKED_CAST")
            val block = secondArg as suspend (CoroutineScope) -> Any?
            block(arg as CoroutineScope)
            Unit
        }
        3 -> {
            val viewModel = firstArg as SettingsViewModel
            val preferences = secondArg as NotificationPreferences
            // The preferences are saved remotely first; on success the copy returned by the
            // repository, not the input, is written to local storage and into the UI state.
            val result = viewModel.notificationPreferencesRepository.save(preferences)
            result.onSuccess { saved ->
                FeedbackPrefsHelpers.saveToLocal(viewModel.context, saved)
                viewModel._uiState.update {
                    it.copy(notificationPreferences = saved, isSyncingNotifications = false)
                }
            }
            // On failure the syncing flag is still cleared, and the error text comes from
            // ErrorMessages with this case's key and a fixed fallback.
            result.onFailure { failure ->
                viewModel._uiState.update {
                    it.copy(
                        isSyncingNotifications = false,
                        errorMessage = ErrorMessages.resolveMessage(
                            4,
                            "settings_notif_sync",
                            "通知设置已保存在本机，云端同步失败",
                            failure
                        )
                    )
                }
            }
            Unit
        }
        4 -> {
            val viewModel = firstArg as UserBlockListViewModel
            val userId = secondArg as String
            // mutatingUserId marks the row being changed, and any earlier error is cleared before
            // the call.
            viewModel._uiState.update { it.copy(mutatingUserId = userId, errorMessage = null) }
            val result = viewModel.userBlockRepository.unblockUser(userId)
            result.onSuccess {
                // On success the user is removed from the local list instead of reloading it; for
                // example users a, b, c with userId b leaves a, c.
                viewModel._uiState.update { current ->
                    current.copy(
                        users = current.users.filter { it.userId != userId },
                        mutatingUserId = null,
                        errorMessage = null
                    )
                }
            }
            // A failure leaves the list unchanged, clears the busy marker and shows the
            // throwable's message, or a fixed text when it has none.
            result.onFailure { throwable ->
                viewModel._uiState.update {
                    it.copy(mutatingUserId = null, errorMessage = throwable.message ?: "解除拉黑失败")
                }
            }
            Unit
        }
        5 -> {
            val draftStore = (firstArg as UserFeedbackViewModel).draftStore
            val draft = secondArg as FeedbackDraft
            // The draft writes its own fields into the preferences inside edit, so they are
            // applied as one DataStore transaction and this case suspends until it is persisted.
            draftStore.context.feedbackDraftDataStore.edit { preferences -> draft.writeTo(preferences) }
            Unit
        }
        6 -> {
            val matchId = firstArg as String
            val repository = secondArg as DiaryRepository
            try {
                // The player-feedback function takes its query from the action field; here it is
                // diary_partners for the given match.
                val payload = JSONObject().put("action", "diary_partners").put("match_id", matchId)
                val response = repository.authGuard.executeFunction("player-feedback", payload)
                response.requireSuccess()
                // Parsing runs inside the try, so a malformed data object also becomes
                // Result.failure.
                Result.success(DiaryPartnerParser.parsePartners(response.data))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
        7 -> {
            val repository = firstArg as PostRepository
            val request = secondArg as CreatePostRequest
            try {
                val response = repository.authGuard.executeFunction("tm-post-create", request.toJson())
                response.requireSuccess()
                val data = response.data
                // optString yields the text null for a JSON null, so both blank strings and that
                // literal are mapped to Kotlin null.
                val status = data?.optString("status")?.takeIf { !it.isBlank() && it != "null" }
                val postId = data?.optString("post_id")?.takeIf { !it.isBlank() && it != "null" }
                // The post counts as pending review only when status is exactly pending_review; a
                // missing or different status gives false, and the server message is passed
                // through unchanged.
                Result.success(PostCreateResult(postId, response.message, status == "pending_review"))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
        8 -> {
            // Unlike the other remote cases, the body comes from run's argument and nothing is
            // wrapped: an exception from the call or from requireSuccess reaches the caller, and
            // the raw data object is returned.
            val body = arg as JSONObject
            val authGuard = secondArg as AppwriteAuthGuard
            val response = authGuard.executeFunction("privacy-settings", body)
            response.requireSuccess()
            response.data
        }
        9 -> {
            val targetUserId = firstArg as String?
            val repository = secondArg as PlayerTagRepository
            try {
                val payload = JSONObject().put("action", "received_tags")
                // A null or blank target id leaves the field out, so the query carries no target
                // user; otherwise that user's received tags are requested.
                if (targetUserId != null && !targetUserId.isBlank()) {
                    payload.put("target_user_id", targetUserId)
                }
                val response = repository.authGuard.executeFunction("player-feedback", payload)
                response.requireSuccess()
                Result.success(ReceivedTagParser.parseReceivedTags(response.data))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
        10 -> {
            val repository = firstArg as LookupRepository
            val query = secondArg as String
            // The lookup runs on the IO dispatcher through callCatching on the auth guard, and its
            // result is returned as is.
            repository.authGuard.callCatching(Dispatchers.IO) {
                repository.lookup(query)
            }
        }
        11 -> {
            val repository = secondArg as RegionRepository
            // Regions are tried in order: the in-memory cache, then saved regions, then the device
            // location reverse-geocoded. The first non-empty source is stored in cachedRegions, so
            // later calls return it without I/O.
            runCatching {
                repository.cachedRegions ?: run {
                    val saved = repository.loadSavedRegions()
                    if (saved.isNotEmpty()) {
                        repository.cachedRegions = saved
                        saved
                    } else {
                        // getOrThrow turns a failed location or geocode Result into an exception,
                        // which runCatching converts into the failure this case returns.
                        val location = repository.locationRepository.currentLocation().getOrThrow()
                        val geocode = repository.locationRepository
                            .reverseGeocode(location.latitude, location.longitude)
                            .getOrThrow()
                        val regions = repository.toRegions(geocode)
                        // An empty region list from geocoding is a failure and is not cached, so
                        // the next call goes through the location path again.
                        if (regions.isEmpty()) {
                            throw IllegalStateException("无法解析地区信息")
                        }
                        repository.cachedRegions = regions
                        regions
                    }
                }
            }
        }
        12 -> {
            val authGuard = firstArg as AppwriteAuthGuard
            @Suppress("UNCHECKED_CAST")
            val block = secondArg as suspend () -> Any?
            try {
                // The block runs inside withAuth; any exception it throws, other than cancellation,
                // becomes a failed Result.
                Result.success(authGuard.withAuth { block() })
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
        13 -> {
            // Each tap sets the shared flag to false; detectTapGestures keeps listening, so this
            // case returns only when the pointer input is cancelled.
            @Suppress("UNCHECKED_CAST")
            val state = secondArg as MutableState<Boolean>
            (arg as PointerInputScope).detectTapGestures(onTap = { state.value = false })
            Unit
        }
        14 -> {
            val viewModel = secondArg as TrainingPlanCenterViewModel
            // The form values are taken from this one snapshot, so edits made while the plan is
            // created do not change it.
            val state = viewModel._uiState.value
            // With no focus areas nothing is generated; isCreating is cleared and a validation
            // message is shown.
            if (state.focusAreas.isEmpty()) {
                viewModel._uiState.update { it.copy(isCreating = false, error = "请至少选择一个训练重点") }
            } else {
                // The previous plan and its completion progress are cleared before generating, so
                // the old plan is not shown while the new one is created.
                viewModel._uiState.update {
                    it.copy(
                        isCreating = true,
                        currentPlan = null,
                        error = null,
                        completedDaySet = emptySet(),
                        completedDays = emptyList()
                    )
                }
                try {
                    // The plan is built locally from weeks, sessions per week, minutes per session
                    // and focus areas, and only then stored remotely.
                    val plan = TrainingPlanGenerator.generate(
                        state.weeks,
                        state.sessionsPerWeek,
                        state.minutesPerSession,
                        state.focusAreas
                    )
                    val userId = viewModel.currentUserId()
                    // The document is created inside withAuth. Its id becomes the summary's id,
                    // while title, stats and plan JSON come from the locally generated plan.
                    val document = viewModel.appwriteAuthGuard.withAuth {
                        viewModel.createTrainingPlan(userId, plan)
                    }
                    viewModel._uiState.update {
                        it.copy(
                            isCreating = false,
                            currentPlan = TrainingPlanSummary(document.id, plan.title, plan.summaryStats, plan.planJson),
                            error = null,
                            completedDaySet = emptySet(),
                            completedDays = emptyList()
                        )
                    }
                } catch (e: Exception) {
                    // A failure in generation, the user lookup or storage is logged and shown
                    // through the error field, using the exception message or a fixed fallback.
                    AppLog.log("E", "TrainingPlanCenterViewModel", "Failed to create training plan", e)
                    viewModel._uiState.update {
                        it.copy(isCreating = false, error = e.message ?: "计划创建失败，请稍后重试")
                    }
                }
            }
            Unit
        }
        15 -> {
            val viewModel = secondArg as TrainingPlanCenterViewModel
            viewModel._uiState.update { it.copy(isLoading = true) }
            val result = runCatching {
                // The body asks for a page size of 1 with includeDetail and skipCache set; only
                // the first item of the response is read below.
                val body = JSONObject()
                    .put("pageSize", 1)
                    .put("includeDetail", true)
                    .put("skipCache", true)
                    .toString()
                val execution = viewModel.appwriteAuthGuard.execute("tm-training-plan-list", body)
                val payload = JSONObject(execution.responseBody)
                // A missing code reads as -1, so any response without code 0 fails; the message
                // field is preferred, then error, then a fixed text.
                if (payload.optInt("code", -1) != 0) {
                    var message = payload.optString("message")
                    if (message.isBlank()) {
                        message = payload.optString("error")
                    }
                    throw IllegalStateException(if (message.isBlank()) "获取训练计划失败" else message)
                }
                // A successful code with no data object is also turned into an exception.
                val data = payload.optJSONObject("data")
                    ?: throw IllegalStateException("训练计划列表缺少 data")
                val latest = data.optJSONArray("items")?.optJSONObject(0)
                if (latest != null) {
                    val planJson = viewModel.jsonFieldToString(latest.opt("planJson"))
                    // An item whose plan JSON has no content is ignored and the lambda yields
                    // null, as it does when items is missing or empty.
                    if (FeedbackPrefsHelpers.hasContent(planJson)) {
                        val completedDays = ArrayList<String>()
                        val days = latest.optJSONArray("completedDays")
                        if (days != null) {
                            for (index in 0 until days.length()) {
                                completedDays.add(days.getString(index))
                            }
                        }
                        val plan = TrainingPlanSummary(
                            latest.optString("id"),
                            latest.optString("title"),
                            viewModel.jsonFieldToString(latest.opt("summaryStats")),
                            planJson
                        )
                        // The labelled return hands the summary and its completed-day strings out
                        // of runCatching as a pair.
                        return@runCatching plan to completedDays.toList()
                    }
                }
                null
            }
            result.onSuccess { loaded ->
                val (plan, completedDays) = loaded ?: (null to emptyList<String>())
                viewModel._uiState.update {
                    it.copy(
                        isLoading = false,
                        currentPlan = plan ?: it.currentPlan,
                        completedDaySet = if (plan == null) it.completedDaySet else completedDays.toSet(),
                        completedDays = if (plan == null) it.completedDays else completedDays
                    )
                }
            }
            // On failure only the loading flag is cleared; no error is shown and the existing plan
            // stays on screen.
            result.onFailure {
                viewModel._uiState.update { it.copy(isLoading = false) }
            }
            Unit
        }
        16 -> {
            // run's own argument is not read here; the pointer scope comes from firstArg, which is
            // how case 17 supplies it.
            val pointerScope = firstArg as PointerInputScope
            r0.i_2.l(pointerScope, e0.h_2(secondArg as e0.a0_2, null, 0))
            Unit
        }
        17 -> {
            val pointerScope = arg as PointerInputScope
            val gestureState = secondArg as e0.a0_2
            // Case 16 runs inside a new coroutineScope, so this case suspends until it and any
            // children it launches have finished.
            coroutineScope {
                ActionCoroutine(16, pointerScope, gestureState).run(this)
            }
            Unit
        }
        18 -> {
            // With no host state the event is dropped; otherwise showSnackbar suspends until the
            // snackbar is dismissed, so this case returns only then.
            val hostState = firstArg as SnackbarHostState?
            if (hostState != null) {
                hostState.showSnackbar((secondArg as ShowMessageEvent).message)
            }
            Unit
        }
        19 -> {
            // consumeEnteringAfterDelay
            val viewModel = firstArg as MatchDetailViewModel
            @Suppress("UNCHECKED_CAST")
            val uiState = secondArg as State<MatchDetailUiState>
            // entering is checked once before waiting; when it is set, consumeEntering runs after
            // 450 ms unless the coroutine is cancelled during the delay.
            if (uiState.value.entering != null) {
                delay(450L)
                viewModel.consumeEntering()
            }
            Unit
        }
        20 -> {
            // cancelMatch
            val viewModel = firstArg as MatchDetailViewModel
            // A reason that is empty after trimming is sent as null, so a reason of only spaces
            // becomes null.
            val result = viewModel.matchRepository.cancelMatch(
                matchId = viewModel.matchId,
                reason = (secondArg as String).trim().ifEmpty { null }
            )
            result.onSuccess { cancel ->
                viewModel._uiState.update {
                    // The local detail's status becomes the status the server returned, or
                    // canceled when it returned none, without a reload; a null detail stays null.
                    it.copy(
                        detail = it.detail?.copy(status = cancel.status ?: "canceled"),
                        activeAction = null
                    )
                }
                viewModel.emit(ShowMessageEvent("球局已取消"))
            }
            // activeAction is cleared on both paths, so the pending action ends whether or not the
            // cancel succeeded.
            result.onFailure { error ->
                viewModel._uiState.update { it.copy(activeAction = null) }
                viewModel.emit(ShowMessageEvent(n_2.R(error.message, "取消失败，请稍后再试")))
            }
            Unit
        }
        21 -> {
            // kickMember
            val viewModel = firstArg as MatchDetailViewModel
            val result = viewModel.matchRepository.manageMember(
                matchId = viewModel.matchId,
                userId = (secondArg as MatchMember).userId,
                action = "kick"
            )
            // activeAction and kickTarget are cleared on both outcomes; only success applies the
            // returned member data through updateDetailAfterManage.
            result.onSuccess { manage ->
                viewModel.updateDetailAfterManage(manage)
                viewModel._uiState.update { it.copy(activeAction = null, kickTarget = null) }
                viewModel.emit(ShowMessageEvent("已移出"))
            }
            result.onFailure { error ->
                viewModel._uiState.update { it.copy(activeAction = null, kickTarget = null) }
                viewModel.emit(ShowMessageEvent(n_2.R(error.message, "操作失败，请稍后再试")))
            }
            Unit
        }
        22 -> {
            // updateMatchVenue
            val viewModel = firstArg as MatchDetailViewModel
            val result = viewModel.matchRepository.updateVenue(secondArg as UpdateMatchVenueInput)
            // On success the editor closes and the detail is reloaded with loading shown and the
            // match popup allowed.
            result.onSuccess {
                viewModel._uiState.update { it.copy(activeAction = null, showVenueEditor = false) }
                viewModel.emit(ShowMessageEvent("场地已确认"))
                viewModel.load(showLoading = true, allowMatchPopup = true)
            }
            result.onFailure { error ->
                val api = error as? ApiException
                // Field errors are derived only from an ApiException's error; any other failure
                // gives null here.
                val fieldErrors = if (api != null) toVenueFieldErrors(api.error) else null
                // With field errors they are stored for the form; without them the stored errors
                // are reset to an empty VenueFieldErrors.
                viewModel._uiState.update {
                    it.copy(
                        activeAction = null,
                        venueFieldErrors = fieldErrors ?: VenueFieldErrors()
                    )
                }
                // A message is emitted only when there are no field errors, preferring the API's
                // display message over the throwable's own message.
                if (fieldErrors == null) {
                    val message = api?.error?.displayMessage()
                        ?: n_2.R(error.message, "确认场地失败，请稍后再试")
                    viewModel.emit(ShowMessageEvent(message))
                }
            }
            Unit
        }
        23 -> {
            val node = firstArg as f0.f_2
            if (node.n) {
                // Falls back to a default responder when no ancestor provides one.
                val responder: f0.a_2? = if (!node.b.n) {
                    null
                } else {
                    (i2.f_2.j(node, f0.f_2.q) as f0.a_2?) ?: f0.g_2(node)
                }
                if (responder != null) {
                    responder.d0(i2.f_2.u(node), secondArg as b0.o_2)
                }
            }
            Unit
        }
        24 -> {
            val activity = secondArg as MainActivity
            // Any exception from the sync is caught and discarded, so this case returns Unit
            // whether or not the sync worked.
            runCatching {
                activity.pushRegistrationManager.syncIfPossible()
            }
            Unit
        }
        25 -> {
            val repository = secondArg as CoachVerificationRepository
            runCatching {
                // The status function is called with an empty JSON object as body and false as the
                // async flag.
                val execution = repository.functions.createExecution("coach-verify-status", "{}", false)
                var verified = false
                // The result is true only for HTTP status 200, code 0 and a verification status of
                // verified or approved; any other response, or any exception such as malformed
                // JSON, gives false through getOrDefault.
                if (execution.responseStatusCode == 200L) {
                    val payload = JSONObject(execution.responseBody)
                    if (payload.optInt("code", -1) == 0) {
                        val verification = payload.optJSONObject("data")?.optJSONObject("verification")
                        if (verification != null) {
                            // Lowercasing with Locale.ROOT keeps the comparison independent of the
                            // device language.
                            val status = verification.optString("status").lowercase(Locale.ROOT)
                            verified = status == "verified" || status == "approved"
                        }
                    }
                }
                verified
            }.getOrDefault(false)
        }
        26 -> {
            // Re-reads the view's location on screen every frame and calls k() when it moved.
            val scope = arg as CoroutineScope
            val layout = secondArg as h3.v_2
            while (scope.isActive) {
                if (coroutineContext[j2.u1_2.b] != null) {
                    throw ClassCastException()
                }
                // withFrameNanos suspends until the next frame, so the position is checked once
                // per frame instead of in a busy loop.
                withFrameNanos { }
                // The layout's array holds the last seen position and getLocationOnScreen
                // overwrites it in place, so the old values are copied out first; for example a
                // stored 10, 40 followed by a read of 10, 52 counts as a move.
                val location = layout.B
                val oldX = location[0]
                val oldY = location[1]
                layout.m.getLocationOnScreen(location)
                if (oldX != location[0] || oldY != location[1]) {
                    layout.k()
                }
            }
            Unit
        }
        27 -> {
            val viewModel = firstArg as LoginViewModel
            val form = secondArg as LoginUiState
            val phone = form.phone
            // The phone number and verification code typed on the form are sent to bindPhone.
            val result = viewModel.weChatAuthRepository.bindPhone(phone, form.verificationCode)
            val error = result.exceptionOrNull()
            if (error == null) {
                val login = result.getOrThrow()
                // On success login is finalized with the bound user's id, the entered phone, the
                // wechat provider tag and the open and union ids held on the view model.
                viewModel.finalizeLogin(
                    login.user.user_id,
                    phone,
                    login.isNewUser,
                    login.nickname,
                    "wechat",
                    viewModel.pendingWechatOpenId,
                    viewModel.pendingWechatUnionId,
                    login.user.created_at
                )
            } else {
                // On failure loading stops and the status message comes from ErrorMessages with
                // this case's key and no fallback text.
                viewModel._uiState.update {
                    it.copy(
                        isLoading = false,
                        wechatStatusMessage = ErrorMessages.resolveMessage(12, "login_bind_phone", null, error)
                    )
                }
            }
            Unit
        }
        28 -> {
            val pointerScope = firstArg as PointerInputScope
            // Like case 13, this suspends for as long as the pointer input is active, with the tap
            // handler built from the second argument.
            pointerScope.detectTapGestures(onTap = i0.j(secondArg as m0.c0_2, 1))
            Unit
        }
        else -> {
            // checkin
            val state = secondArg as CheckinUiState
            val viewModel = firstArg as CheckinViewModel
            // The selected role is sent along with the match id, the coordinates stored on the
            // view model and device info for that role.
            val result = viewModel.checkinRepository.checkIn(
                state.role,
                viewModel.matchId,
                viewModel.userLatitude,
                viewModel.userLongitude,
                viewModel.deviceInfo(state.role)
            )
            result.onSuccess { outcome ->
                viewModel.onCheckedIn(outcome)
            }
            result.onFailure { error ->
                val api = error as? ApiException
                // An API error whose message equals the already-checked-in text is passed to
                // onCheckedIn as a built outcome, the same path a success takes, instead of
                // showing an error.
                if (api != null && api.error.message == "已完成打卡") {
                    viewModel.onCheckedIn(CheckinOutcome(false, null, true, emptyList()))
                } else {
                    // Any other failure ends the submitting state and emits a message through
                    // tryEmit, preferring the API's display message, then the throwable's message,
                    // then a fixed text.
                    viewModel._uiState.update { it.copy(isSubmitting = false) }
                    val message = api?.error?.displayMessage()
                        ?: n_2.R(error.message, "签到失败，请稍后再试")
                    viewModel._messages.tryEmit(message)
                }
            }
            Unit
        }
    }
}
