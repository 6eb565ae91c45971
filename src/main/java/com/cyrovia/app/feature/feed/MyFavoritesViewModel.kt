/*
 * Shows the user's favorited posts with cursor paging: refresh loads the first page and replaces
 * the list, and loadMore appends the page after uiState.nextCursor. Both go through loadPage.
 * loadPage throws on a failed repository result, so runCatching turns the failure into an error
 * message. It also starts media prefetch for each fetched page before returning it. Like and
 * favorite toggles are deduplicated by sets of in-flight ids and carried out by
 * MyFavoritesCoroutine.
 */
package com.cyrovia.app.feature.feed

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrovia.app.data.model.FeedPage
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.repository.FeedRepository
import com.cyrovia.app.data.repository.getFavorites
import dagger.hilt.android.lifecycle.HiltViewModel
import app.feed2.MyFavoritesCoroutine
import app.feed2.MyFavoritesUiState
import javax.inject.Inject
import kotlinx.coroutines.launch
import media2.MediaCache
import app.cache3.HashUtils
import support.normalizeMediaUrlForItem

@HiltViewModel
class MyFavoritesViewModel @Inject constructor(
    val feedRepository: FeedRepository,
    private val mediaCacheManager: MediaCache,
    val mediaPreferenceManager: HashUtils
) : ViewModel() {

    var uiState by mutableStateOf(MyFavoritesUiState())

    private val pageSize = 20
    val likeMutations = mutableSetOf<String>()
    val favoriteMutations = mutableSetOf<String>()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            uiState = uiState.copy(isRefreshing = true, errorMessage = null)
            runCatching { loadPage(null) }
                .onSuccess { page -> uiState = uiState.copy(posts = page.items, nextCursor = page.nextCursor, isRefreshing = false) }
                .onFailure { e -> uiState = uiState.copy(isRefreshing = false, errorMessage = e.message) }
        }
    }

    fun loadMore() {
        // A null cursor means the last page has been reached, so nothing is requested.
        val cursor = uiState.nextCursor ?: return
        if (uiState.isLoadingMore) return
        viewModelScope.launch {
            uiState = uiState.copy(isLoadingMore = true)
            // Pages are merged by id: if [a, b] is shown and the page returns [b, c], the list
            // becomes [a, b, c], keeping the first copy of b.
            runCatching { loadPage(cursor) }
                .onSuccess { page ->
                    uiState = uiState.copy(
                        posts = (uiState.posts + page.items).distinctBy { it.id },
                        nextCursor = page.nextCursor,
                        isLoadingMore = false,
                    )
                }
                .onFailure { e -> uiState = uiState.copy(isLoadingMore = false, errorMessage = e.message) }
        }
    }

    fun toggleLike(postId: String) {
        // An id already in likeMutations means a request for that post is underway, so repeated
        // taps are ignored.
        if (!likeMutations.add(postId)) return
        viewModelScope.launch { MyFavoritesCoroutine(this@MyFavoritesViewModel, postId).like() }
    }

    fun toggleFavorite(postId: String) {
        if (!favoriteMutations.add(postId)) return
        viewModelScope.launch { MyFavoritesCoroutine(this@MyFavoritesViewModel, postId).toggleFavorite() }
    }

    suspend fun loadPage(cursor: String?): FeedPage<FeedUiItem> {
        // getOrThrow converts a failed Result into an exception for the callers' runCatching;
        // prefetch runs only on success.
        return feedRepository.getFavorites(pageSize, cursor).getOrThrow().also { page ->
            prefetchMedia(page.items)
        }
    }

    /**
     * Gathers one URL per media item, then trims and normalizes it, and hands only URLs starting
     * with http to the media cache.
     */
    private fun prefetchMedia(items: List<FeedUiItem>) {
        val urls = items
            .flatMap { it.media }
            .mapNotNull { media ->
                if (media.type == "video") {
                    // Videos prefer their cover image and fall back to the original file; items
                    // with neither are dropped by mapNotNull.
                    media.coverUrl ?: media.originalUrl
                } else {
                    media.originalUrl
                }
            }
            .map { it.trim() }
            .map { raw ->
                normalizeMediaUrlForItem(raw)
                    ?.let { value ->
                        // Our own media hosts serve a smaller feed variant under "/feed480".
                        if ((value.contains("://media.courtside.example") || value.contains("://share.courtside.example")) &&
                            !value.contains("/feed480")
                        ) {
                            "$value/feed480"
                        } else {
                            // Values that already contain the suffix or point at other hosts pass
                            // through unchanged; if normalization returns null, the trimmed raw
                            // URL is used.
                            value
                        }
                    }
                    ?: raw
            }
            .filter { it.startsWith("http") }
        // Skips the cache call when the page had no usable URLs.
        if (urls.isEmpty()) return
        mediaCacheManager.prefetchMedia(urls)
    }
}
