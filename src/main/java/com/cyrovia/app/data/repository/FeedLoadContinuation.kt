/*
 * Loads paged feed and class data and merges it into a view model's state. loadFeedPage fetches
 * one "user" feed page, copies every field of each item into a FeedUiItem and returns the items
 * with the next cursor inside a Result. The two MyClassesViewModel extensions call the repository
 * and change state only while their requestGeneration still equals the view model's generation, so
 * responses to superseded requests are discarded. loadMoreClasses appends one page to a single
 * tab, while refreshClasses reloads every section at once.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.feature.classes.MyClassesViewModel
import errors.SilentError
import errors.errorMessage
import errors.rootCause
import kotlinx.coroutines.flow.update
import app.cyrovia.coroutines.MyClassesState

/**
 * Fetches one page of the user feed and maps it to ui items; any failure is captured into the
 * returned [Result].
 */
internal suspend fun loadFeedPage(feedRepo: FeedRepository, filter: String, extra: String?, generation: Int): Result<Pair<List<FeedUiItem>, String?>> =
    runCatching {
        // getOrThrow rethrows a failed fetch inside runCatching, so that failure becomes the
        // Result this function returns.
        val page = feedRepo.fetchPage("user", filter = filter, generation = generation, activityId = extra).getOrThrow()
        val items = page.items.map { item ->
            FeedUiItem(
                id = item.id,
                authorId = item.authorId,
                authorName = item.authorName,
                authorAvatar = item.authorAvatar,
                authorIsOfficial = item.authorIsOfficial,
                contentText = item.contentText,
                media = item.media,
                matchId = item.matchId,
                locationText = item.locationText,
                visibility = item.visibility,
                status = item.status,
                isPinned = item.isPinned,
                likedByMe = item.likedByMe,
                likeCount = item.likeCount,
                commentCount = item.commentCount,
                shareCount = item.shareCount,
                createdAt = item.createdAt,
                isAuthorFollowed = item.isAuthorFollowed,
                favoriteCount = item.favoriteCount,
                isCommented = item.isCommented,
                postType = item.postType,
                coverUrl = item.coverUrl,
                coverWidth = item.coverWidth,
                coverHeight = item.coverHeight,
                viewCount = item.viewCount
            )
        }
        items to page.nextCursor
    }

/**
 * Appends the next page of [tab] to the state. Results of a request whose [requestGeneration]
 * is no longer current are dropped.
 */
internal suspend fun MyClassesViewModel.loadMoreClasses(
    tab: String,
    snapshot: MyClassesState,
    cursor: String?,
    requestGeneration: Int
) {
    if (tab == "feedback") {
        // Feedback pages use the filter captured in snapshot, not the live state, and a fixed page
        // size of 20.
        repository.getFeedback(snapshot.feedbackFilter, cursor, 20)
            .onSuccess { page ->
                if (requestGeneration == generation) {
                    // New items go after existing ones, and distinctBy keeps the first occurrence,
                    // so an entry already loaded keeps its old copy and position; a missing
                    // session gives a key such as "null:42".
                    state.update { current ->
                        current.copy(
                            // feedback entries are unique per session and entry id
                            feedback = (current.feedback + page.items).distinctBy { "${it.session?.id}:${it.id}" },
                            feedbackCursor = page.nextCursor
                        )
                    }
                }
            }
            .onFailure { if (requestGeneration == generation) fail(it) }
    } else {
        // Every tab other than "feedback" is loaded as a class list.
        repository.getClasses(tab, cursor, 20)
            .onSuccess { page ->
                if (requestGeneration == generation) {
                    state.update { current ->
                        if (tab == "upcoming") {
                            current.copy(
                                upcoming = (current.upcoming + page.items).distinctBy { it.id },
                                upcomingCursor = page.nextCursor
                            )
                        } else {
                            // Any tab other than "upcoming", not only "past", is merged into the
                            // past list and cursor.
                            current.copy(
                                past = (current.past + page.items).distinctBy { it.id },
                                pastCursor = page.nextCursor
                            )
                        }
                    }
                }
            }
            .onFailure { if (requestGeneration == generation) fail(it) }
    }
    // Runs after both success and failure, removing tab from loadingMore, but only when this
    // request is still the current one.
    if (requestGeneration == generation) {
        state.update { it.copy(loadingMore = it.loadingMore - tab) }
    }
}

/**
 * Reloads all sections. Sections that fail keep their previous items; the first failure is
 * shown as the error message.
 */
internal suspend fun MyClassesViewModel.refreshClasses(requestGeneration: Int) {
    // The four requests run one after another, and each returns a Result, so a failure in one does
    // not stop the rest.
    val upcoming = repository.getClasses("upcoming", limit = 20)
    val past = repository.getClasses("past", limit = 20)
    val stats = repository.getStats()
    val feedback = repository.getFeedback(state.value.feedbackFilter, null, 20)
    // If the generation changed during any of the four calls, all four results are dropped.
    if (requestGeneration == generation) {
        // The first failure in the order upcoming, past, stats, feedback wins; if past and stats
        // both fail, past's error is shown.
        val error = listOf(
            upcoming.exceptionOrNull(),
            past.exceptionOrNull(),
            stats.exceptionOrNull(),
            feedback.exceptionOrNull()
        ).firstOrNull { it != null }
        // A failed section keeps its old items but gets a null cursor, since
        // getOrNull()?.nextCursor is null on failure; error becomes null when all four succeed.
        state.update { current ->
            current.copy(
                error = error?.let { errorMessage(it) },
                upcoming = upcoming.getOrNull()?.items ?: current.upcoming,
                past = past.getOrNull()?.items ?: current.past,
                upcomingCursor = upcoming.getOrNull()?.nextCursor,
                pastCursor = past.getOrNull()?.nextCursor,
                stats = stats.getOrNull() ?: current.stats,
                feedback = feedback.getOrNull()?.items ?: current.feedback,
                feedbackCursor = feedback.getOrNull()?.nextCursor,
                isLoading = false
            )
        }
        // A SilentError root cause still sets the error text in state but emits no event.
        if (error != null && rootCause(error) !is SilentError) {
            event.tryEmit(toErrorEvent(rootCause(error)))
        }
    }
}
