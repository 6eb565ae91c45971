package app.feed2

import com.cyrovia.app.data.model.FeedTab
import com.cyrovia.app.feature.feed.FeedViewModel

/**
 * Loads the first page of [tab], caches it and merges its stats; a failure is
 * recorded on the tab. With [quiet] the spinner shows only while the tab has
 * no posts yet.
 */
public suspend fun FeedViewModel.loadTabCoroutine(
    tab: FeedTab,
    quiet: Boolean,
) {
    // A quiet reload of a tab that already has posts keeps its spinner off.
    val showSpinner = !quiet || uiState.topicContentFor(tab).posts.isEmpty()
    updateTab(tab) { old -> old.copy(isRefreshing = showSpinner) }
    runCatching {
        // A null cursor requests the first page.
        loadPage(tab, null)
    }.onSuccess { page ->
        updateTab(tab) { old ->
            old.copy(posts = page.items, isRefreshing = false, hasLoaded = true, nextCursor = page.nextCursor, errorMessage = null)
        }
        // LOCAL is cached per city, and the other tabs are cached without one.
        val cacheCity = if (tab == FeedTab.LOCAL) uiState.currentCity else null
        // A failed cache write is ignored, so the loaded posts stay shown and the tab is not
        // marked as failed.
        runCatching { feedCacheStore.write(tab, cacheCity, page.items) }
        // An empty page makes no stats request.
        if (page.items.isNotEmpty()) loadAndMergeStats(tab, page.items.map { it.id })
    }.onFailure { error ->
        updateTab(tab) { old -> old.copy(isRefreshing = false, hasLoaded = true, errorMessage = error.message) }
    }
}
