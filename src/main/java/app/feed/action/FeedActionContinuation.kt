/*
 * Runs one of nine suspendable actions chosen by kind: a progress animation, card tap feedback, a
 * follow-list page load, press release, toggle animations, follow and pin changes on a feed
 * detail, a tap handler, and shared event collection. Each secondary constructor maps its own
 * argument order onto the same owner, value, extra and enabled fields. create rebuilds an instance
 * of the same kind for a new completion, and invoke runs that instance's invokeSuspend.
 * invokeSuspend stores the next label before each suspending call and returns the suspension
 * marker if that call suspends. A later resume enters with the label set, skips the steps already
 * done and continues.
 */
package app.feed.action

import analytics.AnalyticsTracker
import android.os.Build
import android.util.Log
import android.view.HapticFeedbackConstants
import android.view.View
import animations.ToggleAnimationsLambda
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.repository.AppLogger
import com.cyrovia.app.data.repository.FollowRepositoryImpl
import com.cyrovia.app.data.repository.StateToggleLambda
import com.cyrovia.app.feature.feed.FeedDetailViewModel
import com.cyrovia.app.ui.follow.FollowListViewModel
import app.partner.ComposeUtils
import app.navigation3.SharedEventFlows
import feedcard.CardItem
import app.feed2.FeedDetailUiState
import feedevents.EventCollector
import app.follow2.FollowListType
import follow.FollowPage
import app.follow.FollowListUiState
import app.follow.SetLoadingLambda
import followlist.TabErrorLambda
import followtabs.TabPageLambda
import io.appwrite.exceptions.AppwriteException

/**
 * Coroutine body shared by several feed, follow and animation actions; [kind] selects which one runs
 * and [label] records where a suspended run resumes.
 */
class FeedActionContinuation private constructor(
    val kind: Int,
    var owner: Any?,
    val value: Any?,
    val extra: Any?,
    val enabled: Boolean,
    completion: mg.d_2?
) : og.i_2(2, completion), vg.e_2 {

    /**
     * Resume point of the current kind, starting at 0. Each branch sets it before a suspending
     * call so that re-entry skips finished work. Any label a branch does not expect throws
     * IllegalStateException.
     */
    var label = 0

    /**
     * This constructor and the ones at the next two positions take the same six values in
     * different orders and forward them unchanged to the primary constructor, so every kind ends
     * up with the same field layout.
     */
    constructor(owner: Any?, value: Any?, extra: Any?, enabled: Boolean, completion: mg.d_2?, kind: Int) :
        this(kind, owner, value, extra, enabled, completion)

    constructor(owner: Any?, value: Any?, enabled: Boolean, extra: Any?, completion: mg.d_2?, kind: Int) :
        this(kind, owner, value, extra, enabled, completion)

    /**
     * Fixes kind 3. The press state becomes value and interactions becomes extra. owner starts
     * null so the body can use it to keep the press state across a suspension.
     */
    constructor(pressState: x0.u0_2?, enabled: Boolean, interactions: z.k_2?, completion: mg.d_2?) :
        this(3, null, pressState, interactions, enabled, completion)

    constructor(enabled: Boolean, owner: Any?, value: Any?, extra: Any?, completion: mg.d_2?, kind: Int) :
        this(kind, owner, value, extra, enabled, completion)

    /**
     * Fixes kind 7 with owner null; create fills owner with the receiver afterwards.
     */
    constructor(enabled: Boolean, first: x0.u0_2?, second: x0.u0_2?, completion: mg.d_2?) :
        this(7, null, first, second, enabled, completion)

    /**
     * Builds a fresh instance of the same kind and casts the captured values back to each kind's
     * types. Only kind 7 keeps receiver, storing it in owner; every other kind ignores it.
     */
    override fun create(receiver: Any?, completion: mg.d_2): mg.d_2 =
        when (kind) {
            0 -> FeedActionContinuation(enabled, owner as ScreenHolder?, value as u.a0_2?, extra as t1.b_2?, completion, 0)
            1 -> FeedActionContinuation(owner as CardItem?, value as View?, enabled, extra as u.d_2?, completion, 1)
            2 -> FeedActionContinuation(owner as FollowListViewModel?, value as FollowListType?, enabled, extra as FollowListUiState?, completion, 2)
            3 -> FeedActionContinuation(value as x0.u0_2?, enabled, extra as z.k_2?, completion)
            4 -> FeedActionContinuation(enabled, owner as u.d_2?, value as u.d_2?, extra as u.d_2?, completion, 4)
            5 -> FeedActionContinuation(owner as FeedDetailViewModel?, value as FeedUiItem?, extra as String?, enabled, completion, 5)
            6 -> FeedActionContinuation(owner as FeedDetailViewModel?, value as FeedUiItem?, enabled, extra as FeedUiItem?, completion, 6)
            7 -> FeedActionContinuation(enabled, value as x0.u0_2?, extra as x0.u0_2?, completion).also { it.owner = receiver }
            else -> FeedActionContinuation(owner as e0.e_2?, value as b0.c0_2?, extra as b0.c0_2?, enabled, completion, 8)
        }

    /**
     * Every call goes through create, so the instance that runs starts at label 0 and is separate
     * from the one invoke was called on. That instance's body runs with ig.d0_2.a as its first
     * result.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? =
        when (kind) {
            0 -> (create(p1 as gh.e0_2?, p2 as mg.d_2) as FeedActionContinuation).invokeSuspend(ig.d0_2.a)
            1 -> (create(p1 as gh.e0_2?, p2 as mg.d_2) as FeedActionContinuation).invokeSuspend(ig.d0_2.a)
            2 -> (create(p1 as gh.e0_2?, p2 as mg.d_2) as FeedActionContinuation).invokeSuspend(ig.d0_2.a)
            3 -> (create(p1 as gh.e0_2?, p2 as mg.d_2) as FeedActionContinuation).invokeSuspend(ig.d0_2.a)
            4 -> (create(p1 as gh.e0_2?, p2 as mg.d_2) as FeedActionContinuation).invokeSuspend(ig.d0_2.a)
            5 -> (create(p1 as gh.e0_2?, p2 as mg.d_2) as FeedActionContinuation).invokeSuspend(ig.d0_2.a)
            6 -> (create(p1 as gh.e0_2?, p2 as mg.d_2) as FeedActionContinuation).invokeSuspend(ig.d0_2.a)
            7 -> (create(p1 as c2.e0_2?, p2 as mg.d_2) as FeedActionContinuation).invokeSuspend(ig.d0_2.a)
            else -> {
                (create(p1 as gh.e0_2?, p2 as mg.d_2) as FeedActionContinuation).invokeSuspend(ig.d0_2.a)
                // Kind 8's body only returns the suspension marker or throws, so returning the
                // marker here matches what invokeSuspend gives.
                ng.a_2.COROUTINE_SUSPENDED
            }
        }

    override fun invokeSuspend(result: Any?): Any? {
        return when (kind) {
            // Two steps on holder.progress. When enabled, it first calls f with 0.0f. It then
            // calls u.d_2.c towards 1.0f with value and a ProgressUpdateLambda. Example: enabled
            // and both calls suspend. Label is 1 after the first call. Re-entry with state 1 skips
            // the first call and runs the second with label 2. Re-entry with state 2 skips both
            // and finishes.
            0 -> {
                val holder = owner as ScreenHolder
                val suspended = ng.a_2.COROUTINE_SUSPENDED
                val state = label
                if (state == 0) {
                    xe.v_2.i0(result)
                } else if (state != 1 && state != 2) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                try {
                    if (state != 0) {
                        xe.v_2.i0(result)
                    } else if (enabled) {
                        label = 1
                        if (holder.progress.f(0.0f, this) === suspended) {
                            return suspended
                        }
                    }
                    // States 0 and 1 both reach the 1.0f step; only state 2 means it has already
                    // run.
                    if (state != 2) {
                        label = 2
                        if (u.d_2.c(holder.progress, 1.0f, value as u.a0_2?,
                                ProgressUpdateLambda(extra as t1.b_2?, holder, 0), this, 4) === suspended) {
                            return suspended
                        }
                    }
                } catch (t: Throwable) {
                    // setAnimating(false) runs both here before rethrowing and after a normal
                    // finish, so the animating flag is cleared however the steps end.
                    holder.setAnimating(false)
                    throw t
                }
                holder.setAnimating(false)
                ig.d0_2.a
            }
            // Gives haptic feedback on the view only when owner holds a card item. Then, only
            // while enabled is false, it animates extra to 1.0f with a spring built from 0.6f and
            // 195.0f.
            1 -> {
                var outcome: Any? = ig.d0_2.a
                val suspended = ng.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        xe.v_2.i0(result)
                        if (owner as CardItem? != null) {
                            val view = value as View
                            // CONFIRM exists only from API 30, so older devices fall back to
                            // VIRTUAL_KEY.
                            view.performHapticFeedback(
                                if (Build.VERSION.SDK_INT >= 30) HapticFeedbackConstants.CONFIRM else HapticFeedbackConstants.VIRTUAL_KEY
                            )
                            if (!enabled) {
                                val spring = u.e_2.r(0.6f, 195.0f, null, 4)
                                label = 1
                                if (u.d_2.c(extra as u.d_2?, 1.0f, spring, null, this, 12) === suspended) {
                                    // outcome keeps ig.d0_2.a unless the animation suspends, so an
                                    // animation call that returns at once ends the body here.
                                    outcome = suspended
                                }
                            }
                        }
                    }
                    1 -> xe.v_2.i0(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                outcome
            }
            // Loads one page for the given follow tab. It marks the tab loading, fetches the page,
            // and then applies either the page or an error to the same tab.
            2 -> {
                val refresh = enabled
                val type = value as FollowListType?
                val vm = owner as FollowListViewModel
                val suspended = ng.a_2.COROUTINE_SUSPENDED
                val outcome: Any?
                when (label) {
                    0 -> {
                        xe.v_2.i0(result)
                        vm.updateTabState(type, SetLoadingLambda.INSTANCE)
                        // A refresh passes a null cursor so the fetch starts from the beginning;
                        // otherwise paging continues from the state's nextCursor. Example: enabled
                        // true gives null even when the state holds a cursor.
                        val nextCursor = if (!refresh) (extra as FollowListUiState).nextCursor else null
                        label = 1
                        outcome = ComposeUtils.fetchFollowMatches(vm.followRepository, type, vm.userId, nextCursor, this, 4)
                        if (outcome === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        xe.v_2.i0(result)
                        // On resume, the body reads b of the result and uses it in place of a
                        // direct return.
                        outcome = (result as ig.m_2).b
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // A value that is not an ig.l_2 is applied as a FollowPage, with refresh passed to
                // TabPageLambda. A non-null value from ig.m_2.a is passed to TabErrorLambda for
                // the same tab.
                if (outcome !is ig.l_2) {
                    vm.updateTabState(type, TabPageLambda(refresh, outcome as FollowPage?, 1))
                }
                val error = ig.m_2.a(outcome)
                if (error != null) {
                    vm.updateTabState(type, TabErrorLambda(0, error))
                }
                ig.d0_2.a
            }
            // Ends a pending press and does nothing when the press state holds no press. When
            // interactions is present, it sends one interaction built from the press: z.n_2 when
            // enabled, z.l_2 otherwise. The press state is cleared only after that send has
            // finished.
            3 -> {
                val suspended = ng.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        xe.v_2.i0(result)
                        val pressState = value as x0.u0_2
                        val press = pressState.value as z.m_2?
                        if (press != null) {
                            val interactions = extra as z.k_2?
                            val interaction: z.j = if (enabled) z.n_2(press) else z.l_2(press)
                            if (interactions != null) {
                                // owner carries the press state across the suspension because the
                                // label 1 path has no other way to reach it and must still clear
                                // it.
                                owner = pressState
                                label = 1
                                if (interactions.a(interaction, this) === suspended) {
                                    return suspended
                                }
                            }
                            // This line is reached both when the send did not suspend and when
                            // interactions is null, so any press that was found gets cleared.
                            pressState.value = null
                        }
                    }
                    1 -> {
                        val pressState = owner as x0.u0_2
                        xe.v_2.i0(result)
                        pressState.value = null
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                ig.d0_2.a
            }
            // Passes a ToggleAnimationsLambda built from enabled and the three u.d_2 values to
            // gh.h0_2.k. The body finishes only after that call completes.
            4 -> {
                val suspended = ng.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        xe.v_2.i0(result)
                        val animations = ToggleAnimationsLambda(enabled, owner as u.d_2?, value as u.d_2?, extra as u.d_2?, null)
                        label = 1
                        if (gh.h0_2.k(animations, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> xe.v_2.i0(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                ig.d0_2.a
            }
            // Follows or unfollows the item's author through setFollowState with extra and stores
            // the returned Boolean as the follow state. It then records a follow_toggle event.
            // isFollowMutating stays true for the whole call and is reset on a normal exit and on
            // any escaping Throwable.
            5 -> {
                val vm = owner as FeedDetailViewModel
                val suspended = ng.a_2.COROUTINE_SUSPENDED
                val state = label
                if (state == 0) {
                    xe.v_2.i0(result)
                    vm.isFollowMutating = true
                } else if (state != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                try {
                    try {
                        val followMutation: Any?
                        if (state == 0) {
                            val authorId = (value as FeedUiItem).authorId
                            label = 1
                            // The repository must be a FollowRepositoryImpl. Any other type fails
                            // the cast, and that exception is handled by the Exception catch
                            // below.
                            followMutation = (vm.followRepository as FollowRepositoryImpl).setFollowState(authorId, extra as String?, this)
                            if (followMutation === suspended) {
                                return suspended
                            }
                        } else {
                            xe.v_2.i0(result)
                            followMutation = result
                        }
                        val isFollowing = followMutation as Boolean
                        vm.uiState = FeedDetailUiState.copyDefault(vm.uiState, null, isFollowing, false, 0, 0,
                            false, 0, null, null, null, false, false, false, false, 16381)
                        // Example: a true result gives the action string follow, and false gives
                        // unfollow.
                        val action = if (isFollowing) "follow" else "unfollow"
                        val params = jg.c0_2.S(ig.j("action", action))
                        // Until AppLogger.privacyAgreed is true, the event is not tracked and only
                        // a verbose log line is written.
                        if (!AppLogger.privacyAgreed) {
                            Log.v("AnalyticsManager", "Dropped behavior event before privacy agreement: " + "follow_toggle")
                        } else {
                            AnalyticsTracker.track("follow_toggle", params)
                        }
                    } catch (e: Exception) {
                        // Any Exception from the request, the state update or the tracking ends up
                        // here. The exception message, or the fixed fallback text when the message
                        // is null, goes into uiState. enabled fills the slot that the success path
                        // fills with the new follow state.
                        val message = e.message ?: "关注操作失败"
                        vm.uiState = FeedDetailUiState.copyDefault(vm.uiState, null, enabled, false, 0, 0, false, 0,
                            null, null, message, false, false, false, false, 15869)
                    }
                } catch (t: Throwable) {
                    vm.isFollowMutating = false
                    throw t
                }
                vm.isFollowMutating = false
                ig.d0_2.a
            }
            // Pins or unpins the item through feedRepository.setPinned while isOwnerMutating is
            // true. Success shows a confirmation text chosen by pinned and reloads the post
            // details. Failure puts extra back as the previous item together with an error
            // message.
            6 -> {
                val pinned = enabled
                val item = value as FeedUiItem
                val vm = owner as FeedDetailViewModel
                val suspended = ng.a_2.COROUTINE_SUSPENDED
                val outcome: Any?
                when (label) {
                    0 -> {
                        xe.v_2.i0(result)
                        vm.isOwnerMutating = true
                        label = 1
                        outcome = vm.feedRepository.setPinned(item.id, this, pinned)
                        if (outcome === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        xe.v_2.i0(result)
                        outcome = (result as ig.m_2).b
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                if (outcome !is ig.l_2) {
                    vm.uiState = FeedDetailUiState.copyDefault(vm.uiState, null, false, false, 0, 0, false, 0, null, null,
                        if (pinned) "已置顶" else "已取消置顶", false, false, false, false, 13823)
                    vm.refreshPostDetails(item.id)
                }
                val previous = extra as FeedUiItem?
                val t = ig.m_2.a(outcome)
                if (t != null) {
                    val code = (t as? AppwriteException)?.code
                    // Only an AppwriteException with code 403 gets the permission message. Any
                    // other code, a null code, or another exception type gets the generic retry
                    // message. Example: code 403 gives the permission text, and code 500 gives the
                    // generic one.
                    val message = if (code == null || code != 403) "操作失败，请重试" else "无权限置顶"
                    vm.uiState = FeedDetailUiState.copyDefault(vm.uiState, previous, false, false, 0, 0, false, 0, null, null,
                        message, false, false, false, false, 13822)
                }
                vm.isOwnerMutating = false
                ig.d0_2.a
            }
            // Uses the receiver kept in owner as the scope. It passes a StateToggleLambda built
            // from enabled and both state holders to x.m2_2.d and finishes once that call
            // completes.
            7 -> {
                val suspended = ng.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        xe.v_2.i0(result)
                        val scope = owner as c2.e0_2?
                        val onTap = StateToggleLambda(enabled, value as x0.u0_2?, extra as x0.u0_2?, 4)
                        label = 1
                        if (x.m2_2.d(scope, null, onTap, this, 7) === suspended) {
                            return suspended
                        }
                    }
                    1 -> xe.v_2.i0(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                ig.d0_2.a
            }
            else -> {
                // Kind 8 collects SharedEventFlows.events.b with an EventCollector built from the
                // captured values. Label 1 marks that the collection has started.
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    xe.v_2.i0(result)
                    // Collecting the shared flow never completes normally.
                    throw androidx.fragment.app.d0_2(7)
                }
                xe.v_2.i0(result)
                val events = SharedEventFlows.events
                val collector = EventCollector(owner as e0.e_2?, value as b0.c0_2?, extra as b0.c0_2?, enabled)
                label = 1
                events.b.collect(collector, this)
                // The return value of collect is ignored and the marker is returned, so this body
                // ends only by suspending or by throwing.
                ng.a_2.COROUTINE_SUSPENDED
            }
        }
    }
}
