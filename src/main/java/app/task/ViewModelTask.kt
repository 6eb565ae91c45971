/*
 * Runs one of twenty suspend blocks behind a single function type: the constructors pack an owner,
 * four loosely typed slots and a kind number, and invoke casts those slots back to the types the
 * chosen block needs. The blocks fall into two groups. View-model blocks call repositories and
 * then write results or errors into the view model's state flows. UI-level blocks work on values
 * whose classes have short, unreadable names. Each block reads its slots by position, so whoever
 * builds a task must put each value where that block reads it, or the cast fails with
 * ClassCastException at run time. Some blocks build further tasks: the tap-and-press block creates
 * a kind 16 task and runs it inside coroutineScope, which passes that scope back in as the
 * receiver.
 */
package app.task

import ads.SplashAd
import analytics.trackEvent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.util.Log
import androidx.lifecycle.Lifecycle
import chat.ChatMessage
import chat.toChatMember
import coach.ShowMessage
import coach.errorStateText
import coach.errorToastText
import com.cyrovia.app.data.appwrite.UserDocument
import com.cyrovia.app.data.repository.AnalyticsSettings
import com.cyrovia.app.data.repository.CircleMemberRolesCoroutine
import com.cyrovia.app.data.repository.CircleMemberUsersLoader
import com.cyrovia.app.data.repository.DeleteMode
import com.cyrovia.app.data.repository.DeviceLocationSource
import com.cyrovia.app.data.repository.FollowRepositoryImpl
import com.cyrovia.app.data.repository.LocationLookup
import com.cyrovia.app.data.repository.CyroViaRemoteRepository
import com.cyrovia.app.data.repository.TextInputCollector
import com.cyrovia.app.data.repository.toastEvent
import com.cyrovia.app.feature.ads.SplashAdViewModel
import com.cyrovia.app.feature.coach.CoachStudentsViewModel
import com.cyrovia.app.feature.messages.ChatViewModel
import com.cyrovia.app.feature.partner.PartnerViewModel
import com.cyrovia.app.feature.profile.UserProfileViewModel
import com.cyrovia.app.ui.follow.FollowListViewModel
import errors.FollowErrorText
import follow.FollowTab
import app.follow2.FollowUser
import java.io.Serializable
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.math.roundToLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import listing.FollowStateUpdate
import listing.MemberOrder
import model.Relationship
import partner.MessageDialogState
import partner.OutgoingMessage
import profile.FollowStatus
import profile.ProfileLoaded
import splash.finishSplash
import updates.FollowErrorUpdate

/**
 * Suspend blocks started by view models and UI code; [kind] selects which block runs
 * and how the captured values are read.
 */
@Suppress("UNCHECKED_CAST")
class ViewModelTask(
    private val owner: Any?,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val kind: Int,
) : suspend (Any?) -> Any? {

    /**
     * Fills first to fourth with the pointer scope, press callback, optional tap callback and
     * press scope, in the order awaitGestures reads them, and fixes kind at 16.
     */
    constructor(
        pointerScope: c2.e0_2,
        onPress: Function3<*, *, *, *>,
        onTap: Function1<*, *>?,
        pressScope: x.e1_2,
    ) : this(null, pointerScope, onPress, onTap, pressScope, 16)

    /**
     * Places the source in the fourth slot, where locateDevice (kind 1) reads it.
     */
    constructor(locationSource: DeviceLocationSource) : this(null, null, null, null, locationSource, 1)

    /**
     * Leaves owner, first and second null, so it suits only blocks that read nothing but third and
     * fourth, such as loadCircle, whose circle id string meets the Serializable bound.
     */
    constructor(third: Any?, fourth: Serializable, kind: Int) : this(null, null, null, third, fourth, kind)

    /**
     * Leaves owner null, so it suits only blocks that never read owner.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) :
        this(null, first, second, third, fourth, kind)

    /**
     * Stores the target state as owner, which animateToTarget compares against, and fixes kind at
     * 12.
     */
    constructor(transitionState: u.u0_2, targetState: Any?, transition: u.m1_2) :
        this(targetState, null, null, transitionState, transition, 12)

    /**
     * Maps recomposer, block and frame clock onto second, third and fourth for runRecomposer (kind
     * 17); first stays unused.
     */
    constructor(recomposer: x0.l1_2, block: x0.k1_2, frameClock: x0.p0) :
        this(null, null, recomposer, block, frameClock, 17)

    /**
     * Any kind outside 0 to 18, negative values included, falls through to toggleFollowOnProfile.
     * Blocks that take a receiver cast it here, so the caller must pass the type the chosen block
     * expects.
     */
    override suspend fun invoke(receiver: Any?): Any? = when (kind) {
        0 -> collectWithLifecycle(receiver as x0.f1_2)
        1 -> locateDevice()
        2 -> toggleFollowInList()
        3 -> runSplashCountdown()
        4 -> handlePredictiveBack(receiver as Flow<Any?>)
        5 -> observeTextInput()
        6 -> bringSelectionIntoView()
        7 -> detectTapAndPress(receiver as c2.e0_2)
        8 -> startInputSession(receiver as CoroutineScope)
        9 -> addStudent()
        10 -> runMigrations(receiver)
        11 -> executeImageRequest()
        12 -> animateToTarget()
        13 -> deleteOrRecallMessage()
        14 -> loadCircle()
        15 -> dragWithScope(receiver as x.z1_2)
        16 -> awaitGestures(receiver as CoroutineScope)
        17 -> runRecomposer(receiver as CoroutineScope)
        18 -> openDirectMessage()
        else -> toggleFollowOnProfile()
    }

    /**
     * first is the Lifecycle, second the minimum state, third the context and fourth the flow. The
     * block is built before validation; INITIALIZED is then rejected, and an already DESTROYED
     * lifecycle returns at once without starting anything.
     */
    private suspend fun collectWithLifecycle(scope: x0.f1_2) {
        val lifecycle = first as Lifecycle
        val minActiveState = second as Lifecycle.State
        val block = ae.e0_2(third as CoroutineContext, fourth as Flow<*>, scope, null, 1)
        if (minActiveState == Lifecycle.State.INITIALIZED) {
            throw IllegalArgumentException("repeatOnLifecycle cannot start work with the INITIALIZED lifecycle state.")
        }
        if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
            coroutineScope(ae.i_2(lifecycle, minActiveState, block, null, 3) as suspend CoroutineScope.() -> Any?)
        }
    }

    /**
     * Tries sources in order and returns the first usable fix: a cached lookup (3 s limit), the
     * newer of the platform's last-known GPS and network fixes, a fresh lookup (10 s), then a
     * fallback lookup (6 s). The cached and last-known fixes must also be under 30 s old. A
     * timed-out lookup yields null and the search moves on. Any thrown exception, including the
     * final IllegalStateException, becomes a failed Result instead of propagating.
     */
    private suspend fun locateDevice(): Result<Location> {
        val source = fourth as DeviceLocationSource
        return runCatching {
            val cached = withTimeoutOrNull(
                3000L,
                LocationLookup(source, null, 1) as suspend CoroutineScope.() -> Location?
            )
            if (cached != null &&
                System.currentTimeMillis() - cached.time < 30000L &&
                DeviceLocationSource.isUsable(source, cached)
            ) {
                return@runCatching cached
            }
            val manager = source.context.getSystemService("location") as LocationManager
            var lastKnown = manager.getLastKnownLocation("gps")
            // Example: a GPS fix at time 100000 and a network fix at 125000 picks the network fix,
            // since 125000 exceeds 100000 + 20000; a network fix at 115000 keeps GPS.
            val networkLocation = manager.getLastKnownLocation("network")
            // Prefer the network fix when there is no GPS fix or it is clearly newer.
            if (lastKnown == null || networkLocation != null && networkLocation.time > lastKnown.time + 20000) {
                lastKnown = networkLocation
            }
            if (lastKnown != null &&
                System.currentTimeMillis() - lastKnown.time < 30000L &&
                DeviceLocationSource.isUsable(source, lastKnown)
            ) {
                return@runCatching lastKnown
            }
            val fresh = withTimeoutOrNull(
                10000L,
                LocationLookup(source, null, 0) as suspend CoroutineScope.() -> Location?
            )
            // The fresh fix skips the 30 s age check that the cached and last-known fixes must
            // pass.
            if (fresh != null && DeviceLocationSource.isUsable(source, fresh)) {
                return@runCatching fresh
            }
            val fallback = withTimeoutOrNull(
                6000L,
                LocationLookup(source, null, 2) as suspend CoroutineScope.() -> Location?
            )
            if (fallback != null && DeviceLocationSource.isUsable(source, fallback)) {
                return@runCatching fallback
            }
            // Otherwise take the most accurate of all fixes seen.
            listOfNotNull(fresh, fallback, cached, lastKnown)
                .minByOrNull { if (it.hasAccuracy()) it.accuracy else Float.MAX_VALUE }
                ?: throw IllegalStateException("Location unavailable")
        }
    }

    /**
     * owner is the list view model, first the user, second the extra string passed to toggleFollow
     * and third the tab. The returned following flag goes into that tab's state, and any exception
     * becomes an error update for the same tab carrying fourth's error text.
     */
    private suspend fun toggleFollowInList() {
        val viewModel = owner as FollowListViewModel
        val user = first as FollowUser
        val tab = third as FollowTab
        try {
            val following = (viewModel.followRepository as FollowRepositoryImpl)
                .toggleFollow(user.userId, second as String)
            viewModel.updateTabState(tab, FollowStateUpdate(user, following, 2))
        } catch (e: Exception) {
            viewModel.updateTabState(tab, FollowErrorUpdate(14, fourth as FollowErrorText, e))
        }
    }

    /**
     * Reports one impression for the ad's id before the loop. The value is checked before
     * sleeping, so a countdown already at 0 or below finishes immediately; otherwise each pass
     * waits 1 s and then calls i with f() minus one.
     */
    private suspend fun runSplashCountdown() {
        val countdown = second as x0.y0_2
        (owner as SplashAdViewModel).reportImpression((first as SplashAd).id)
        while (true) {
            if (countdown.f() <= 0) {
                // finishSplash gets third and fourth, and the loop returns right after, so it runs
                // at most once per task.
                finishSplash(third as () -> Unit, fourth as x0.u0_2)
                return
            }
            delay(1000L)
            countdown.i(countdown.f() - 1)
        }
    }

    /**
     * first, second, third and fourth are the navigator, progress, back stack and predictive-back
     * flag. The back stack needs at least two entries: an empty one throws on lastOrNull()!!, and
     * a single entry fails on index size - 2.
     */
    private suspend fun handlePredictiveBack(backEvents: Flow<Any?>) {
        val navigator = first as h8.i_2
        val progress = second as x0.x0_2
        val backStack = third as x0.c2_2
        val inPredictiveBack = fourth as x0.u0_2
        // Progress is reset to 0 before any back event is collected.
        progress.i(0.0f)
        val currentEntry = (backStack.value as List<g8.k_2>).lastOrNull()!!
        // navigator.g is called for the top entry and then for the one beneath it, both before
        // collecting starts.
        navigator.g(currentEntry)
        navigator.g((backStack.value as List<g8.k_2>).let { it[it.size - 2] })
        try {
            // When the flow completes, the flag is cleared and navigator.e gets the top entry with
            // false. When collecting is cancelled, only the flag is cleared, so the entry is never
            // handed to e.
            backEvents.collect(ff.e_2(1, inPredictiveBack, progress))
            inPredictiveBack.value = false
            navigator.e(currentEntry, false)
        } catch (e: CancellationException) {
            inPredictiveBack.value = false
        }
    }

    /**
     * The finally block passes session to i0.g0_2.g whether collecting ends normally, throws or is
     * cancelled.
     */
    private suspend fun observeTextInput() {
        val session = owner as i0.k0_2
        try {
            x0.d_2.X(b0.n_2(first as x0.u0_2, 26)).collect(
                TextInputCollector(session, second as x2.w_2, third as m0.c0_2, fourth as x2.l_2, 1)
            )
        } finally {
            i0.g0_2.g(session)
        }
    }

    /**
     * The offset read from first, after offsetMapping.b maps it, is used directly when below the
     * length read from third; at or past the end it steps back one, so with length 5 an offset of
     * 5 uses 4. Only offset 0 with length 0 reaches the fallback: an area from 0,0 with width 1
     * and height from the low 32 bits of the packed size.
     */
    private suspend fun bringSelectionIntoView() {
        val requester = owner as f0.c_2
        val value = first as x2.v_2
        val layoutState = (second as i0.k0_2).a
        val textLayout = (third as i0.b1_2).a
        val offsetMapping = fourth as d4.v_2
        var offset = r2.g0_2.d(value.b)
        offset = offsetMapping.b(offset)
        val rect = if (offset < textLayout.a.a.b.length) {
            textLayout.b(offset)
        } else if (offset != 0) {
            textLayout.b(offset - 1)
        } else {
            val size = i0.s0_2.b(layoutState.b, layoutState.g, layoutState.h)
            p1.d_2(0.0f, 0.0f, 1.0f, (size and 0xffffffffL).toInt().toFloat())
        }
        requester.a(rect)
    }

    private suspend fun detectTapAndPress(pointerScope: c2.e0_2) {
        val onPress = i0.v0_2(first as lh.d_2, second as x0.u0_2, third as z.k_2, null)
        val onTap = cf.h1_2(fourth as x0.u0_2, 8)
        val pressScope = x.e1_2(pointerScope)
        coroutineScope(
            ViewModelTask(
                pointerScope,
                onPress as Function3<*, *, *, *>,
                onTap as Function1<*, *>,
                pressScope
            ) as suspend CoroutineScope.() -> Any?
        )
    }

    /**
     * Returns Nothing, so it only ends by throwing or cancellation, and the finally block clears
     * session.c either way. Order matters: the optional callback in second sees the request before
     * it is stored in session.c, and session.c is set before view.a is called.
     */
    private suspend fun startInputSession(scope: CoroutineScope): Nothing {
        val session = third as k0.c_2
        val view = first as j2.r0_2
        val inputMethodManager = k0.o_2(view.b)
        val request = k0.t_2(view.b, k0.b_2(fourth as k0.p), inputMethodManager)
        // The extra coroutine is launched into the caller's scope only when j0.c_2.a is true.
        if (j0.c_2.a) {
            scope.launch(block = j0.a_2(session, inputMethodManager, null, 9) as suspend CoroutineScope.() -> Unit)
        }
        (second as ((k0.t_2) -> Unit)?)?.invoke(request)
        session.c = request
        try {
            view.a(request)
        } finally {
            session.c = null
        }
    }

    /**
     * Trims first but passes second and third as given. On success it emits a message event and
     * hands added.student to fourth; on failure it writes the error into state and emits a toast.
     * isAdding is set false after whichever branch ran.
     */
    private suspend fun addStudent() {
        val viewModel = owner as CoachStudentsViewModel
        val result = (viewModel.repository as CyroViaRemoteRepository)
            .addStudent((first as String).trim(), second as String, third as List<String>)
        val onAdded = fourth as (Any?) -> Unit
        result.onSuccess { added ->
            viewModel.event.b(ShowMessage("\u5df2\u6dfb\u52a0"))
            onAdded(added.student)
        }
        result.onFailure { error ->
            viewModel.state.update { it.copy(errorMessage = errorStateText(error)) }
            viewModel.event.b(toastEvent(errorToastText(error)))
        }
        viewModel.state.update { it.copy(isAdding = false) }
    }

    /**
     * An empty list returns initialData as is.
     */
    private fun runMigrations(initialData: Any?): Any? {
        val migrations = third as List<*>
        // Any migration entry fails: non-null entries cannot be cast, null entries cannot be called.
        for (migration in migrations) {
            if (migration != null) {
                throw ClassCastException()
            }
            throw NullPointerException()
        }
        return initialData
    }

    /**
     * Builds the chain with owner as both the starting and the current request, first's h, the
     * literal 0, second, third, and whether fourth holds a non-null Bitmap. It then runs the chain
     * on the request and returns the result as is.
     */
    private suspend fun executeImageRequest(): Any? {
        val request = owner as d9.i_2
        val chain = y8.i_2(
            request,
            (first as s8.l_2).h,
            0,
            request,
            second as e9.h_2,
            third as s8.c_2,
            fourth as Bitmap? != null
        )
        return chain.b(request)
    }

    /**
     * owner holds the target state, third the transition state and fourth the transition.
     */
    private suspend fun animateToTarget() {
        val transition = fourth as u.m1_2
        val targetState = owner
        val state = third as u.u0_2
        val currentState = state.b.value
        // Skipped entirely when the target equals state.b's current value, so repeated calls with
        // the same target do no reset work.
        if (targetState != currentState) {
            u.u0_2.s(state)
            state.B(0.0f)
            transition.q(targetState)
            transition.o(0L)
            state.p(currentState)
            state.b.value = targetState
        }
        // f(null) runs in finally, so it always follows d(), even if reading state.d throws.
        val mutex = state.j
        mutex.d()
        val composedTarget: Any?
        try {
            composedTarget = state.d
        } finally {
            mutex.f(null)
        }
        if (targetState != composedTarget) {
            if (state.l == Long.MIN_VALUE) {
                x0.d_2.I(coroutineContext).a(state.o)
            } else {
                state.x()
            }
            u.u0_2.w(state)
        }
        val currentTarget = state.c
        val fraction = state.h
        // Returns early when the current target already equals the requested one, skipping the
        // animation and recording steps.
        if (currentTarget.value == targetState) {
            return
        }
        // The animation is rebuilt only while fraction is below 1 and either there is none or it
        // has a spec in b; an existing animation with a null b is kept.
        if (fraction.f() < 1.0f) {
            var animation = state.n
            if (animation == null || animation.b != null) {
                val spec = animation?.b
                var initialVelocity = u.u0_2.r
                if (spec != null) {
                    val lastVelocity = animation!!.f
                    initialVelocity = spec.m(
                        animation.a,
                        animation.e,
                        u.u0_2.s,
                        lastVelocity ?: u.u0_2.r
                    ) as u.n_2
                } else if (animation != null && animation.a != 0L) {
                    // Without a spec, a started animation gives a velocity of one over its
                    // duration in seconds: 300,000,000 ns gives 0.3 s and a velocity of about
                    // 3.33. Long.MIN_VALUE means state.f is used instead, and a duration of zero
                    // or less keeps the default velocity.
                    val duration = animation.g
                    val seconds = (if (duration == Long.MIN_VALUE) state.f else duration) / 1E09f
                    if (!(seconds <= 0.0f)) {
                        initialVelocity = u.n_2(1.0f / seconds)
                    }
                }
                if (animation == null) {
                    animation = u.m0_2()
                }
                val value = animation.e
                animation.b = null
                animation.c = false
                animation.d = fraction.f()
                value.e(fraction.f(), 0)
                animation.g = state.f
                val durationNanos = animation.g
                animation.a = 0L
                animation.f = initialVelocity
                // Remaining time is the unplayed share of the duration: fraction 0.25 with
                // 400,000,000 ns gives 300,000,000.
                animation.h = ((1.0 - fraction.f()) * durationNanos).roundToLong()
                state.n = animation
            }
        }
        u.u0_2.u(state)
        state.p(targetState)
        u.u0_2.v(state)
        state.B(0.0f)
    }

    /**
     * first and second go to the repository with the mode from third, and fourth supplies the
     * message id. A result counts as success only when code is 0 and success is true. Mode ordinal
     * 0 then removes the message and ordinal 1 marks it recalled; other ordinals do nothing.
     */
    private suspend fun deleteOrRecallMessage() {
        val viewModel = owner as ChatViewModel
        val mode = third as DeleteMode
        val result = viewModel.chatRepository.deleteMessage(first as String, second as String, mode)
        val messageId = (fourth as ChatMessage).id
        result.onSuccess { outcome ->
            when (mode.ordinal) {
                0 -> if (outcome.code == 0 && outcome.success) {
                    viewModel.removeMessage(messageId)
                } else {
                    viewModel.showToastMessage("\u5220\u9664\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5")
                }

                1 -> {
                    val code = outcome.code
                    if (code == 0 && outcome.success) {
                        viewModel.markMessageRecalled(messageId)
                    } else if (code == 403) {
                        val message = outcome.message
                        if (message != null && message.contains("timeout", ignoreCase = true)) {
                            viewModel.showToastMessage("\u5df2\u8d85\u8fc710\u5206\u949f\uff0c\u4e0d\u80fd\u64a4\u56de\u8be5\u6d88\u606f")
                        } else {
                            viewModel.showToastMessage("\u64a4\u56de\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5")
                        }
                    } else {
                        viewModel.showToastMessage("\u64a4\u56de\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5")
                    }
                }
            }
        }
        // DeleteMode.ALL gets the text used by the ordinal 1 failures, and every other mode gets
        // the ordinal 0 failure text. setError falls back to that same text when the exception has
        // no message.
        result.onFailure { error ->
            val failureText = if (mode == DeleteMode.ALL) {
                "\u64a4\u56de\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"
            } else {
                "\u5220\u9664\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"
            }
            viewModel.showToastMessage(failureText)
            viewModel.setError(error.message ?: failureText)
        }
    }

    /**
     * third is the chat view model and fourth the circle id. The circle, the member roles and the
     * member users load one after another, the latter two on Dispatchers.IO.
     */
    private suspend fun loadCircle() {
        val viewModel = third as ChatViewModel
        val circleId = fourth as String
        try {
            val repository = viewModel.circlesRepository
            val circle = repository.getCircle(circleId)
            val roles = withContext(
                Dispatchers.IO,
                CircleMemberRolesCoroutine(repository, circleId, null) as suspend CoroutineScope.() -> Map<String, String>
            )
            val users = withContext(
                Dispatchers.IO,
                CircleMemberUsersLoader(repository, circleId, circle.creatorId, null)
                    as suspend CoroutineScope.() -> List<UserDocument>
            )
            // The creator is always owner, whatever the roles map says; others take their mapped
            // role, or member when absent.
            val members = users.map { document ->
                val role = if (document.user_id == circle.creatorId) {
                    "owner"
                } else {
                    roles[document.user_id] ?: "member"
                }
                toChatMember(document, role)
            }.sortedWith(MemberOrder(16))
            // Only members with a non-blank id and a non-blank avatar URL enter the map; when ids
            // repeat, toMap keeps the last.
            val avatars = members.mapNotNull { member ->
                val userId = member.userId
                val avatarUrl = member.avatarUrl
                if (userId != null && !userId.isBlank() && avatarUrl != null && !avatarUrl.isBlank()) {
                    userId to avatarUrl
                } else {
                    null
                }
            }.toMap()
            // Activities are optional: any failure loading them gives an empty list instead of
            // aborting the load.
            val activities = runCatching { repository.getCircleActivities(circleId) }.getOrDefault(emptyList())
            // memberAvatars merges the new map over the old one, so a new URL replaces an old one
            // for the same id and ids from elsewhere stay.
            viewModel._uiState.update { state ->
                state.copy(
                    memberAvatars = state.memberAvatars + avatars,
                    circleId = circleId,
                    circleName = circle.name,
                    circleMembers = members,
                    chatAnnouncement = circle.chatAnnouncement,
                    chatAnnouncementUpdatedAt = circle.chatAnnouncementUpdatedAt,
                    maxMembers = circle.maxMembers,
                    circleActivities = activities,
                )
            }
            // Runs after the state update, with the ids of the activities just stored.
            viewModel.refreshMySignedUpActivityIds(activities.map { it.id })
        } catch (e: CancellationException) {
            // Cancellation is rethrown ahead of the general handler, so it is not reported through
            // setError.
            throw e
        } catch (e: Exception) {
            // A failed load keeps the loaded fields as they are and reports the error.
            viewModel.setError(e.message ?: "\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
        }
    }

    /**
     * logic.e is set from node and direction before logic.a runs; the job from fourth and the
     * scope go into its first argument.
     */
    private suspend fun dragWithScope(scope: x.z1_2) {
        val logic = first as x.o2_2
        val node = second as x.t_2
        val direction = third as x.p
        logic.e = x.t_2.J0(node, direction)
        logic.a(m1.d_2(node, fourth as Job, scope, 25), re.k_2(node, logic, direction, 13))
    }

    /**
     * Receives the scope from the coroutineScope call in detectTapAndPress and hands it, with the
     * handlers and pressScope, to the block that r0.i_2.l runs on first.
     */
    private suspend fun awaitGestures(scope: CoroutineScope) {
        r0.i_2.l(
            first as c2.e0_2,
            x.h2_2(
                scope,
                second as Function3<Any?, Any?, Any?, Any?>,
                third as Function1<Any?, Any?>?,
                fourth as x.e1_2,
                null
            )
        )
    }

    /**
     * Claims the recomposer for the calling job, registers an apply observer, adds recomposer.u to
     * the shared set, runs q() on the compositions from w() and then the block with the frame
     * clock; the finally block undoes these steps. The checks and the claim share one lock on
     * recomposer.b, so two concurrent callers cannot both pass the running check.
     */
    private suspend fun runRecomposer(scope: CoroutineScope) {
        val recomposer = second as x0.l1_2
        val callingJob = scope.coroutineContext.job
        synchronized(recomposer.b) {
            val closeCause = recomposer.d
            // A stored close cause is rethrown as is; otherwise a state at or below ShuttingDown,
            // or an existing running job, each throw IllegalStateException.
            if (closeCause != null) {
                throw closeCause
            }
            if ((recomposer.r.value as x0.j1_2) <= x0.j1_2.ShuttingDown) {
                throw IllegalStateException("Recomposer shut down")
            }
            if (recomposer.c != null) {
                throw IllegalStateException("Recomposer already running")
            }
            recomposer.c = callingJob
            recomposer.t()
        }
        // Register an apply observer with the global snapshot.
        val applyObserver = r2.a_2(12, recomposer)
        h1.o_2.f(h1.m_2.d)
        synchronized(h1.o_2.b) {
            // A new collection with the observer added is assigned rather than the old one being
            // changed, under the h1.o_2.b lock.
            h1.o_2.g = (h1.o_2.g as Collection<Any?>) + applyObserver
        }
        val observerHandle = com.huawei.location.gwi.a_2(10, applyObserver)
        // Add this recomposer's info to the shared set of running recomposers.
        val info = recomposer.u
        // Compare-and-set loop: builds the updated set from the value read and retries when
        // running.i fails because another thread changed it first. An info already present leaves
        // the set as is and ends the loop.
        while (true) {
            val running = x0.l1_2.v
            val current = running.value
            val set = current as d1.b_2
            val endOfChain = e1.b_2.a
            val links = set.d
            val updated = if (links.containsKey(info)) {
                set
            } else if (set.isEmpty()) {
                d1.b_2(info, info, links.a(info, d1.a_2(endOfChain, endOfChain)))
            } else {
                val last = set.c
                val lastLinks = links.get(last)!! as d1.a_2
                d1.b_2(
                    set.b,
                    info,
                    links.a(last, d1.a_2(lastLinks.a, info)).a(info, d1.a_2(last, endOfChain))
                )
            }
            if (current === updated || running.i(current, updated)) {
                break
            }
        }
        try {
            // Compositions are read under the lock, but each q() runs outside it.
            val compositions = synchronized(recomposer.b) { recomposer.w() }
            for (i in 0 until compositions.size) {
                (compositions[i] as x0.t_2).q()
            }
            coroutineScope(x.y_2(third as x0.k1_2, fourth as x0.p0, null, 5) as suspend CoroutineScope.() -> Any?)
        } finally {
            observerHandle.f()
            synchronized(recomposer.b) {
                // recomposer.c is cleared only if it still holds this call's job, so a later claim
                // by another job is left alone.
                if (recomposer.c === callingJob) {
                    recomposer.c = null
                }
                recomposer.t()
            }
            x0.o0.b(recomposer.u)
        }
    }

    /**
     * first provides the partner id, second the message type, and third and fourth the two strings
     * carried into OutgoingMessage. A failed open goes to fail and stops. A null permission sends
     * directly. A permission that forbids messaging, or forbids this message type, only updates an
     * open dialog with isSending false and a notice, and changes nothing when no dialog is open.
     */
    private suspend fun openDirectMessage() {
        val viewModel = owner as PartnerViewModel
        val messageType = second as String
        val result = viewModel.directMessageRepository
            .openConversation((first as MessageDialogState).partner.userId)
        val error = result.exceptionOrNull()
        if (error != null) {
            viewModel.fail(error)
            return
        }
        // Cannot throw here, since the failure case already returned.
        val conversation = result.getOrThrow()
        val permission = conversation.permission
        if (permission != null && !permission.canMessage) {
            viewModel._uiState.update { state ->
                val dialog = state.messageDialog
                if (dialog != null) {
                    val notice = permission.reason
                        ?: "\u73b0\u5728\u8fd8\u4e0d\u80fd\u7ed9 TA \u53d1\u6d88\u606f"
                    state.copy(messageDialog = dialog.copy(isSending = false, notice = notice))
                } else {
                    state
                }
            }
        } else if (permission != null && !permission.allows(messageType)) {
            viewModel._uiState.update { state ->
                val dialog = state.messageDialog
                if (dialog != null) {
                    state.copy(
                        messageDialog = dialog.copy(
                            isSending = false,
                            notice = "\u5bf9\u65b9\u56de\u590d\u524d\u53ea\u80fd\u53d1\u6587\u5b57\u6216\u7ea6\u7403\u9080\u8bf7"
                        )
                    )
                } else {
                    state
                }
            }
        } else {
            viewModel.deliver(
                OutgoingMessage(conversation.id, messageType, third as String, fourth as String, permission),
                null
            )
        }
    }

    /**
     * isFollowMutating stays true for the whole call and is reset in the outer finally, even when
     * the inner handler itself throws.
     */
    private suspend fun toggleFollowOnProfile() {
        val viewModel = owner as UserProfileViewModel
        val targetUserId = first as String
        val status = third as FollowStatus
        val loaded = fourth as ProfileLoaded
        viewModel.isFollowMutating = true
        try {
            try {
                val following = (viewModel.followRepository as FollowRepositoryImpl)
                    .toggleFollow(targetUserId, second as String)
                val params = mapOf("action" to if (following) "follow" else "unfollow")
                // Without privacy consent the event is only logged at verbose level, not tracked.
                if (!AnalyticsSettings.privacyAccepted) {
                    Log.v("AnalyticsManager", "Dropped behavior event before privacy agreement: " + "follow_toggle")
                } else {
                    trackEvent("follow_toggle", params)
                }
                // The count moves only when the toggle changed the relation seen in status: 10
                // becomes 11 on a new follow, and an unfollow from 0 would give -1, which is
                // clamped to 0. Otherwise it stays the same.
                var followersCount: Int
                if (following && !status.isFollowing) {
                    followersCount = loaded.profile.followersCount + 1
                } else if (!following && status.isFollowing) {
                    followersCount = loaded.profile.followersCount - 1
                    if (followersCount < 0) {
                        followersCount = 0
                    }
                } else {
                    followersCount = loaded.profile.followersCount
                }
                val profile = loaded.profile
                val relationship = profile.relationship
                // mutual needs both directions: following now, and followsMe as taken from the
                // loaded profile.
                val mutual = following && relationship.followsMe
                val updated = profile.copy(
                    followersCount = followersCount,
                    relationship = Relationship(relationship.isSelf, following, relationship.followsMe, mutual)
                )
                viewModel.currentProfile = updated
                // The UI state is replaced only if it still shows this user's loaded profile, so a
                // different profile shown meanwhile is not overwritten.
                viewModel._uiState.update { state ->
                    if (state is ProfileLoaded && state.profile.userId == targetUserId) {
                        state.copy(profile = updated, profileState = viewModel.profileStateFrom(updated))
                    } else {
                        state
                    }
                }
            } catch (e: Exception) {
                // Any failure restores the profile and UI state captured before the call and sets
                // the posts error text.
                viewModel.currentProfile = loaded.profile
                viewModel._uiState.value = loaded
                viewModel._userPostsState.update {
                    it.copy(errorMessage = "\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
                }
            }
        } finally {
            viewModel.isFollowMutating = false
        }
    }
}
