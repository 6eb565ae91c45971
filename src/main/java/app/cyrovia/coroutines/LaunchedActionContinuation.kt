/*
 * Runs repository and store calls for several view models and writes the results into their state.
 * The three list loaders share one pattern: the caller passes a generation number, and once the
 * call returns the result is dropped if the view model's generation has changed; otherwise items
 * are replaced or appended, deduplicated by id, and the loading flags are cleared. Other helpers
 * read a store with a fallback on failure, toggle a feed like and restore the earlier values if
 * that fails, and animate toward a target value.
 */
package app.cyrovia.coroutines

import android.util.Log

import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.repository.AnalyticsConsent
import com.cyrovia.app.data.repository.toUiError
import com.cyrovia.app.feature.classes.MyLessonLedgerViewModel
import com.cyrovia.app.feature.coach.CoachStudentsViewModel
import com.cyrovia.app.feature.coach.StudentSearchViewModel
import com.cyrovia.app.feature.feed.FeedDetailViewModel

import kotlinx.coroutines.flow.update

import app.coach.ui2.CoachStudentsState
import coachstate.FilterOption
import app.coach.ui2.StudentSearchState
import coachstate.errorCode
import coachstate.userMessage
import coachstate.ErrorMessages as CoachErrorMessages

import o4.c0_2
import o4.c_2
import o4.u_2
import o4.x_2

import u.d_2
import u.e_2
import u.q1_2

import analytics.Analytics
import errors.resolveMessage
import app.theme.ThumbTokens
import widget.CircleDefaultActions

internal suspend fun refreshMyLedger(
    vm: MyLessonLedgerViewModel,
    classId: String,
    generation: Int,
    append: Boolean,
) {
    // Both branches check generation first, so a response from an older request never overwrites
    // state written by a newer one.
    vm.repository.myLedger(coachId = vm.coachId, classId = classId).onSuccess { page ->
        if (generation != vm.generation) return
        vm.state.update { old ->
            val merged =
                if (append) {
                    // distinctBy keeps the first occurrence, so on append the entries already
                    // shown win: [a, b] plus a page of [b, c] gives [a, b, c].
                    old.items + page.items
                } else {
                    page.items
                }.distinctBy { it.entryId }
            old.copy(
                items = merged,
                balance = page.balance,
                cursor = page.nextCursor,
                loading = false,
                paging = false,
            )
        }
    }.onFailure { throwable ->
        if (generation != vm.generation) return
        // A failure clears both loading flags and stores a message, but keeps the items already
        // loaded.
        vm.state.update { old -> old.copy(loading = false, paging = false, error = throwable.userMessage()) }
        vm.event.trySend(throwable.errorCode().toUiError())
    }
}

internal suspend fun refreshCoachStudents(
    vm: CoachStudentsViewModel,
    state: CoachStudentsState,
    generation: Int,
    append: Boolean,
) {
    // The filter's code is sent as the status and its label as the category; a null cursor
    // restarts the listing from the first page.
    vm.repository.listRecords(
        statusCode = state.filter.code,
        categoryCode = state.filter.label,
        // Trimmed query limited to its first 20 code points; blank means no query.
        query = state.query.trim()
            .let { it.substring(0, it.offsetByCodePoints(0, minOf(20, it.codePointCount(0, it.length)))) }
            .takeIf { it.isNotEmpty() },
        cursor = if (append) state.nextCursor else null,
        pageSize = 20,
    ).onSuccess { page ->
        if (generation != vm.generation) return
        vm.state.update { old ->
            val merged =
                if (append) {
                    old.items + page.items
                } else {
                    page.items
                }.distinctBy { item -> item.studentId }
            old.copy(
                items = merged,
                counts = if (state.filter != FilterOption.archived) page.counts else old.counts,
                nextCursor = page.nextCursor,
                loading = false,
                paging = false,
            )
        }
    }.onFailure { throwable ->
        if (generation != vm.generation) return
        vm.state.update { old -> old.copy(loading = false, paging = false, error = throwable.userMessage()) }
        // Errors whose code is a CoachErrorMessages only set the state's error and emit no event.
        if (throwable.errorCode() !is CoachErrorMessages) vm.event.trySend(throwable.errorCode().toUiError())
    }
}

internal suspend fun searchStudents(
    vm: StudentSearchViewModel,
    state: StudentSearchState,
    generation: Int,
    append: Boolean,
) {
    // Search is always limited to active records in every category, with pages of 20.
    vm.repository.listRecords(
        statusCode = "active",
        categoryCode = "all",
        // Trimmed query limited to its first 20 code points; blank means no query.
        query = state.query.trim()
            .let { it.substring(0, it.offsetByCodePoints(0, minOf(20, it.codePointCount(0, it.length)))) }
            .takeIf { it.isNotEmpty() },
        cursor = if (append) state.cursor else null,
        pageSize = 20,
    ).onSuccess { page ->
        if (generation != vm.generation) return
        vm.state.update { old ->
            val merged =
                if (append) {
                    state.items + page.items
                } else {
                    page.items
                }.distinctBy { item -> item.studentId }
            old.copy(
                items = merged,
                cursor = page.nextCursor,
                loading = false,
            )
        }
    }.onFailure { throwable ->
        if (generation != vm.generation) return
        // Search failures set only the state's error and emit no event.
        vm.state.update { old -> old.copy(loading = false, error = throwable.userMessage()) }
    }
}

/**
 * If store.c throws, the error is wrapped with a version: store.d().a() when locked, otherwise
 * cachedVersion. The locked flag is returned unchanged next to the state.
 */
internal suspend fun readStateOrFallback(
    store: u_2,
    cachedVersion: Int,
    locked: Boolean,
): Pair<c0_2, Boolean> {
    val state: c0_2 =
        try {
            store.c(locked)
        } catch (throwable: Throwable) {
            x_2(if (locked) store.d().a() else cachedVersion, throwable)
        }
    return Pair(state, locked)
}

/**
 * A null value hashes to 0; the version is chosen the same way as in readStateOrFallback.
 */
internal suspend fun readDataWithVersion(
    store: u_2,
    cachedVersion: Int,
    locked: Boolean,
) = store.f().let { data ->
    c_2(data, data?.hashCode() ?: 0, if (locked) store.d().a() else cachedVersion)
}

internal suspend fun toggleFeedLike(
    vm: FeedDetailViewModel,
    item: FeedUiItem,
    previousLiked: Boolean,
    previousCount: Int,
) {
    // The flag stays set while toggleLike runs and is cleared after either result branch.
    vm.isPostLikeMutating = true
    vm.feedRepository.toggleLike(item.id)
        .onSuccess { result ->
            if (result.isLiked) {
                // Only a like, not an unlike, is tracked, and only after analytics consent; before
                // consent the event is logged and dropped.
                if (!AnalyticsConsent.agreed) {
                    Log.v("AnalyticsManager", "Dropped behavior event before privacy agreement: " + "post_like")
                } else {
                    Analytics.track("post_like", emptyMap())
                }
            }
            // The server's like state and count are copied both into the post and into the
            // top-level fields so the two agree.
            vm.uiState =
                vm.uiState.copy(
                    post = vm.uiState.post?.copy(isLiked = result.isLiked, likeCount = result.likeCount),
                    likedByMe = result.isLiked,
                    likeCount = result.likeCount,
                )
        }.onFailure { throwable ->
            vm.uiState =
                vm.uiState.copy(
                    likedByMe = previousLiked,
                    likeCount = previousCount,
                    snackbarMessage = resolveMessage(4, "feed_toggle_like", "点赞失败", throwable),
                )
        }
    vm.isPostLikeMutating = false
}

internal suspend fun pulseAnimation(
    actions: CircleDefaultActions?,
    animate: Boolean,
    animatable: d_2,
    target: Int,
) {
    // Nothing runs when actions are present and animate is false. When animate is true, the spec
    // built from 200, 0 and the theme easing is used. When actions are null and animate is false,
    // the e_2.r(0.8f, 438.6f) spec is used.
    if (actions == null || animate) {
        if (animate) {
            animatable.c(target.toFloat(), q1_2(200, 0, ThumbTokens.easing))
        } else {
            animatable.c(target.toFloat(), e_2.r(0.8f, 438.6f))
        }
    }
}
