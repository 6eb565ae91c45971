/*
 * Runs one of many suspend routines against a single target object. An integer code fixed at
 * construction picks the routine, and that routine casts the target to the type it expects. Many
 * branches share one shape: set a loading flag, await a repository Result, then write either the
 * data or a user-facing message into the target's state holder. Other branches clear caches, wait
 * on timers, or hand the target to flow collectors that suspend while the flow is collected. The
 * caller must pair each code with a target of the matching type, because a mismatch fails the cast
 * at runtime.
 */
package app.coroutine

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.datastore.preferences.core.edit
import app.circles.ui.ActionRunner
import coachedit.CoachEditErrors
import coachedit.SnapshotCollector
import collectors.InteractionCollector
import com.cyrovia.app.data.repository.CoachRepositoryCalls
import com.cyrovia.app.data.repository.RealtimeCollector
import com.cyrovia.app.data.repository.UiEvents
import com.cyrovia.app.feature.ads.SplashAdViewModel
import com.cyrovia.app.feature.circles.CircleSettingsViewModel
import com.cyrovia.app.feature.circles.MyCirclesViewModel
import com.cyrovia.app.feature.coach.CoachSeriesEditViewModel
import com.cyrovia.app.feature.coach.StudentSearchViewModel
import com.cyrovia.app.feature.feed.FeedDetailViewModel
import com.cyrovia.app.feature.help.FeedbackDetailViewModel
import com.cyrovia.app.feature.help.HelpFeedbackHomeViewModel
import com.cyrovia.app.feature.help.MyFeedbackListViewModel
import com.cyrovia.app.feature.matchmap.MatchMapViewModel
import com.cyrovia.app.feature.messages.ChatListViewModel
import com.cyrovia.app.feature.messages.ForwardTargetsViewModel
import com.cyrovia.app.feature.mymatches.MyMatchesViewModel
import com.cyrovia.app.feature.settings.UserBlockListViewModel
import com.cyrovia.app.feature.settings.UserFeedbackViewModel
import com.cyrovia.app.feature.trainingplan.TrainingPlanDetailViewModel
import com.cyrovia.app.ui.follow.FollowListViewModel
import core.LocalDataCleaner
import errors.ErrorMessages
import follow.FollowType
import app.chat.ui2.ForwardTargetsState
import geo.wgs84ToGcj02
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import mapui.MapPoint
import org.json.JSONObject
import app.cyrovia.ui.PlanError
import plan.PlanLoading
import app.cyrovia.ui.PlanSuccess
import remote.RemoteCalls
import settings.PreferencesEdit
import settings.ViewModelCollector
import settings.feedbackDraftDataStore
import splash.SplashLoading
import splash.SplashReady
import splash.SplashSkip

/** Suspend blocks shared by several view models and UI nodes; [kind] selects the block to run. */
class ViewModelSuspendLambda(
    private val kind: Int,
    private val target: Any,
) {

    /**
     * Only the secondary constructor sets this, and only branch 4 reads it; for every other kind
     * it stays 0.
     */
    private var index = 0

    /**
     * Fixes kind to 4, so the list state becomes the target and the given index is kept for that
     * branch.
     */
    constructor(listState: d0.w_2, index: Int) : this(4, listState) {
        this.index = index
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    suspend operator fun invoke(scope: Any?): Any? {
        return when (kind) {
            0 -> {
                val remote = target as MatchCreateRemote
                // The outcome is wrapped so that a failed request reaches the caller as a value
                // rather than as a thrown exception.
                val result = try {
                    val payload = JSONObject().put("action", "host_capabilities")
                    val response = RemoteCalls.callFunction(remote.functions, "match-create-v2", payload)
                    RemoteCalls.requireSuccess(response)
                    Result.success(MatchCreateJson.parseHostCapabilities(response))
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Result.failure(e)
                }
                result
            }
            1 -> {
                val node = target as c2.e0_2
                node.q.invoke(node)
                Unit
            }
            2 -> {
                val model = target as UserBlockListViewModel
                // The previous error is cleared when loading starts, so a stale message is not
                // shown during a retry.
                model._uiState.update { it.copy(isLoading = true, error = null) }
                // On failure the exception's message is shown, with a fixed fallback text when
                // that message is null.
                model.userBlockRepository.fetchBlockList()
                    .onSuccess { users ->
                        model._uiState.update { it.copy(users = users, isLoading = false, error = null) }
                    }
                    .onFailure { e ->
                        model._uiState.update { state ->
                            state.copy(isLoading = false, error = e.message ?: "黑名单加载失败")
                        }
                    }
                Unit
            }
            3 -> {
                val model = target as UserFeedbackViewModel
                // DataStore's edit runs as one transaction and suspends until the change is
                // written, so this branch returns only after the draft store is updated.
                model.draftStore.context.feedbackDraftDataStore.edit(PreferencesEdit(2, null, 0))
                Unit
            }
            // Passes the index stored by the secondary constructor, with the second argument fixed
            // at 0.
            4 -> {
                (target as d0.w_2).j(index, 0)
                Unit
            }
            5 -> {
                // Clears every local store in order
                val cleaner = target as LocalDataCleaner
                // The in-memory cache is cleared on the calling dispatcher, before any disk work
                // starts.
                cleaner.localCache.clear()
                // Disk cache clearing moves to the IO dispatcher and is awaited, so the stores
                // below are cleared only after it has finished.
                withContext(Dispatchers.IO, androidx.lifecycle.r_2(cleaner.diskCache, null, 21))
                cleaner.userStore.clear()
                cleaner.sessionStore.clear()
                cleaner.eventStore.clear()
                cleaner.syncStore.clear()
                Unit
            }
            6 -> {
                val model = target as TrainingPlanDetailViewModel
                // Loading replaces any earlier success or error before the request starts.
                model._uiState.value = PlanLoading
                model.repository.getPlan(model.planId)
                    .onSuccess { plan ->
                        model._uiState.value = if (plan != null) {
                            PlanSuccess(plan)
                        } else {
                            // A successful call that returns no plan is shown as an error, not as
                            // an empty success.
                            PlanError("训练计划不存在或已删除")
                        }
                    }
                    .onFailure { e ->
                        model._uiState.value = PlanError(ErrorMessages.userMessage("training_plan_detail", null, e))
                    }
                Unit
            }
            7 -> {
                val model = target as FollowListViewModel
                // Suspends while the current-user flow is collected, handing each emitted value to
                // a ViewModelCollector bound to this model.
                model.accountRepository.currentUser.collect(ViewModelCollector(1, model))
            }
            8 -> {
                val model = target as SplashAdViewModel
                model._uiState.value = SplashLoading
                // The loading state is set before audience resolution, so the splash shows loading
                // through both the resolve step and the fetch.
                val audience = model.adAudienceResolver.resolve()
                model.adRepository.fetchAds(5, "splash", audience)
                    .onSuccess { ads ->
                        // Ads without a trigger, or triggered on app launch, qualify for the splash
                        val ad = ads.firstOrNull { it.trigger.isNullOrBlank() || it.trigger == "app_launch" }
                        // Only the first qualifying ad is used. For example, with an ad triggered
                        // on "app_open" followed by one with a blank trigger, the second ad is
                        // picked because the first fails the trigger test.
                        model._uiState.value = if (ad != null) SplashReady(ad) else SplashSkip
                    }
                    .onFailure { model._uiState.value = SplashSkip }
                Unit
            }
            9 -> {
                // coroutineScope returns only after the block and every child coroutine it starts
                // have finished.
                coroutineScope(androidx.lifecycle.r_2(target as k0.h_2, null, 9))
                Unit
            }
            10 -> {
                val model = target as CircleSettingsViewModel
                model._uiState.value = model._uiState.value.copy(isLoadingRegions = true)
                // The success path sets the regions but leaves any earlier regionError in place.
                model.regionRepository.fetchRegions()
                    .onSuccess { regions ->
                        model._uiState.value = model._uiState.value.copy(regions = regions, isLoadingRegions = false)
                    }
                    .onFailure { e ->
                        model._uiState.value = model._uiState.value.copy(
                            isLoadingRegions = false,
                            regionError = ErrorMessages.userMessage("circle_region_load", "地区加载失败，请稍后再试", e),
                        )
                    }
                Unit
            }
            11 -> {
                val model = target as MyCirclesViewModel
                val userId = model.resolveUserId()
                // A null or blank user ID ends the branch with an error state, and no request is
                // made.
                if (userId.isNullOrBlank()) {
                    model._uiState.update { it.copy(isLoading = false, error = "未登录") }
                    return Unit
                }
                model.fetchAndUpdate(userId, false)
                Unit
            }
            12 -> {
                val model = target as CoachSeriesEditViewModel
                CoachRepositoryCalls.fetchStudents(model.repository, 20)
                    .onSuccess { page ->
                        model._uiState.update { state ->
                            val picker = state.studentPicker
                            // If the picker was closed while the request ran, the fetched page is
                            // dropped and the state is left unchanged.
                            if (picker != null) {
                                // Appends the new page, dropping students already listed
                                val merged = (picker.students + page.students).distinctBy { it.id }
                                // distinctBy keeps the first occurrence of each ID. For example,
                                // listed students 1 and 2 plus a page with 2 and 3 give 1, 2, 3,
                                // keeping the copy of 2 that was already listed.
                                state.copy(studentPicker = picker.copy(students = merged), pickerError = null)
                            } else {
                                state
                            }
                        }
                    }
                    .onFailure { e ->
                        model._uiState.update { it.copy(pickerError = null) }
                        // On failure pickerError is cleared and the message goes out as a one-off
                        // toast event instead of being held in state.
                        model.emit(UiEvents.toast(CoachEditErrors.message(e)))
                    }
                Unit
            }
            13 -> {
                val model = target as StudentSearchViewModel
                // Waits 300 ms before loading; if this coroutine is cancelled during the wait, no
                // load happens.
                delay(300L)
                model.load(false)
                Unit
            }
            14 -> {
                val model = target as FeedDetailViewModel
                val user = model.fetchCurrentUserId()
                model.currentUserId = user?.user_id
                // The self flag is recomputed only when a user ID was found; otherwise its
                // previous value stays.
                if (model.currentUserId != null) {
                    model.updateIsSelfFlag()
                }
                // Post details load whenever a post ID is set, even if no user ID was found.
                model.postId?.let { model.refreshPostDetails(it) }
                Unit
            }
            15 -> {
                val model = target as FeedbackDetailViewModel
                model._uiState.update { it.copy(isLoading = true, error = null) }
                // Follows the same pattern as the other feedback screens: the flag goes on and the
                // error is cleared, then the branch stores either the detail or a message.
                model.repository.getFeedback(model.feedbackId)
                    .onSuccess { detail ->
                        model._uiState.update { it.copy(isLoading = false, detail = detail) }
                    }
                    .onFailure { e ->
                        model._uiState.update {
                            it.copy(isLoading = false, error = ErrorMessages.userMessage("feedback_detail_load", null, e))
                        }
                    }
                Unit
            }
            16 -> {
                val model = target as HelpFeedbackHomeViewModel
                model.repository.fetchCount()
                    .onSuccess { count -> model._count.value = count }
                    .onFailure { model._count.value = -1 }
                Unit
            }
            17 -> {
                val model = target as MyFeedbackListViewModel
                model._uiState.update { it.copy(isLoading = true, error = null) }
                model.repository.fetchMyFeedback(50)
                    .onSuccess { items ->
                        model._uiState.update { it.copy(error = null, items = items, isLoading = false) }
                    }
                    .onFailure { e ->
                        model._uiState.update {
                            it.copy(isLoading = false, error = ErrorMessages.userMessage("feedback_list_load", null, e))
                        }
                    }
                Unit
            }
            18 -> {
                val state = target as x0.x0_2
                // Animates from the current value to 0 using a spring with damping ratio 0.85 and
                // stiffness 380, and passes each frame's value to the block built around the same
                // state. A damping ratio below 1 lets the value overshoot slightly past 0 before
                // it settles.
                animate(state.f(), 0f, animationSpec = spring(0.85f, 380f), block = r2.a_2(1, state))
                Unit
            }
            19 -> {
                val node = target as t0.l0_2
                // The reference starts empty and is shared with the collector, so a value can be
                // carried from one emission to the next.
                val last = Ref.ObjectRef<Any?>()
                node.o.a.collect(InteractionCollector(6, last, node))
            }
            20 -> {
                val node = target as t8.k_2
                // snapshotFlow emits whenever the state read in its block changes. mapLatest
                // cancels the mapping of an older value once a newer one arrives, so only the
                // newest result reaches the collector.
                snapshotFlow(ActionRunner(20, node))
                    .mapLatest(m0.q_2(node, null, 18))
                    .collect(SnapshotCollector(1, node))
                Unit
            }
            21 -> {
                val model = target as MatchMapViewModel
                model._uiState.update { it.copy(isLocating = true, locationError = null) }
                model.locationRepository.getLocation()
                    .onSuccess { location ->
                        if (!model.isValidCoordinate(location.latitude, location.longitude)) {
                            model._uiState.update {
                                it.copy(isLocating = false, locationError = "定位失败，请检查系统定位服务")
                            }
                        } else {
                            // The device coordinates are converted before they become the map
                            // center.
                            val (latitude, longitude) = wgs84ToGcj02(location.latitude, location.longitude)
                            // Each successful fix raises centerVersion by one, for example from 4
                            // to 5, so a fix at an unchanged point still produces a state that
                            // differs from the previous one.
                            model._uiState.update {
                                it.copy(
                                    isLocating = false,
                                    center = MapPoint(latitude, longitude),
                                    centerVersion = it.centerVersion + 1L,
                                    locationError = null,
                                )
                            }
                        }
                    }
                    .onFailure {
                        model._uiState.update {
                            it.copy(isLocating = false, locationError = "定位失败，请检查系统定位服务")
                        }
                    }
                Unit
            }
            22 -> {
                u.u0_2.u(target as u.u0_2)
                Unit
            }
            23 -> {
                // These cache fields belong to the companion object, so resetting them affects
                // every ChatListViewModel instance. After that, this instance's local cache is
                // also cleared.
                ChatListViewModel.memoryCachedChats = null
                ChatListViewModel.memoryCachedAt = 0L
                ChatListViewModel.memoryCachedUserId = null
                (target as ChatListViewModel).localCache.clear()
                Unit
            }
            24 -> {
                val model = target as ForwardTargetsViewModel
                RemoteCalls.fetchFollows(model.followRepository, FollowType.FOLLOWING)
                    .onSuccess { page ->
                        val targets = page.items.filter { it.isMutual && it.canMessage }
                        model._state.value = ForwardTargetsState(targets = targets)
                    }
                    .onFailure { model._state.value = ForwardTargetsState(isLoading = false) }
                Unit
            }
            25 -> {
                // The three empty references are shared with the collector so it can keep values
                // across emissions.
                val first = Ref.ObjectRef<Any?>()
                val second = Ref.ObjectRef<Any?>()
                val third = Ref.ObjectRef<Any?>()
                val node = target as v.s_2
                node.o.a.collect(RealtimeCollector(first, second, third, node, 3))
            }
            26 -> {
                p8.a_2.z(target as v.z_2, null)
                Unit
            }
            // runFrameLoop has no exit of its own, so this branch ends only by cancellation or an
            // exception.
            27 -> runFrameLoop(target as v.n0)
            28 -> {
                // Resets the flag two seconds after it was raised
                @Suppress("UNCHECKED_CAST")
                val flag = target as MutableState<Boolean>
                // Returns at once when the flag is already false, so no timer is started.
                if (!flag.value) return Unit
                delay(2000L)
                // The flag is not checked again here, so if it was raised again during the wait it
                // is still cleared at the two-second mark.
                flag.value = false
                Unit
            }
            else -> {
                val model = target as MyMatchesViewModel
                // Ticks once a minute for as long as the coroutine lives
                while (true) {
                    // The first tick comes a full minute after the loop starts, not immediately.
                    delay(60_000L)
                    model.tick()
                }
            }
        }
    }

    /**
     * y.e runs once before the loop and again at the end of every pass. A frame is awaited only on
     * passes where t is set.
     */
    private suspend fun runFrameLoop(node: v.n0) {
        node.y?.e()
        while (true) {
            if (node.t != null) {
                withFrameNanos(h1.n_2(6, v.j.e))
                // t is read again after the frame because it may have become null while this
                // coroutine was suspended.
                node.t?.d()
            }
            node.y?.e()
        }
    }
}
