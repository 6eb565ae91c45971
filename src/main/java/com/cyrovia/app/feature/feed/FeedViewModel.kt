package com.cyrovia.app.feature.feed

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrovia.app.data.model.FeedPage
import com.cyrovia.app.data.model.FeedTab
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.data.repository.AccountRepository
import com.cyrovia.app.data.repository.BlockRepository
import com.cyrovia.app.data.repository.FeedRepository
import com.cyrovia.app.data.repository.GeocodeDetail
import com.cyrovia.app.data.repository.LocationRepository
import com.cyrovia.app.data.repository.RegionRepository
import com.cyrovia.app.data.repository.AppLogger.findMatchingRegion as matchCityCode
import com.cyrovia.app.data.repository.addPostFavorite
import com.cyrovia.app.data.repository.fetchPostStats
import com.cyrovia.app.data.repository.fetchTab
import com.cyrovia.app.data.repository.likePost
import com.cyrovia.app.data.repository.removePostFavorite
import com.cyrovia.app.data.repository.unlikePost
import dagger.hilt.android.lifecycle.HiltViewModel
import feedui.FeedSettings
import app.feed2.FeedTabContent
import app.feed2.FeedUiState
import app.feed2.PlaybackClock
import app.feed2.TopicFilter
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import media2.MediaCache as MediaCacheManager
import app.cache3.FeedCacheRepository as FeedCacheStore
import app.cache3.HashUtils as MediaPreferenceManager
import support.normalizeMediaUrlForItem

@HiltViewModel
class FeedViewModel @Inject constructor(
    private val feedRepository: FeedRepository,
    private val accountRepository: AccountRepository,
    private val locationRepository: LocationRepository,
    private val regionRepository: RegionRepository,
    private val mediaCacheManager: MediaCacheManager,
    val mediaPreferenceManager: MediaPreferenceManager,
    private val userBlockRepository: BlockRepository,
    private val feedCacheStore: FeedCacheStore
) : ViewModel() {

    private val pageSize = 20
    /** Post IDs with in-flight like toggles to avoid double-tap races. */
    private val likeMutations = mutableSetOf<String>()
    private var blockedAuthorIds: Set<String> = emptySet()
    /**
     * Per-tab timestamp of the last network refresh.  Used in [onScreenResumed]
     * to decide whether a lightweight stats merge is enough or a full reload is needed.
     */
    private val lastRefreshAt = mutableMapOf<FeedTab, Long>()
    private val favoriteMutations = mutableSetOf<String>()

    var uiState: FeedUiState by mutableStateOf(
        FeedUiState(
            currentTab = FeedSettings.DEFAULT.initialTab,
            currentCity = null,
            selectedTopic = null,
            tabContent = FeedTab.values().associateWith { FeedTabContent() },
            topicContent = FeedTabContent()
        )
    )
        private set

    private var topicJob: Job? = null
    private var locationRefreshJob: Job? = null

    init {
        viewModelScope.launch {
            mediaCacheManager.getCacheSize()
        }
        viewModelScope.launch {
            userBlockRepository.observeBlockedUserIds().collect { ids ->
                blockedAuthorIds = ids
                removeBlockedPosts(ids)
            }
        }
        // Load the initial tab on first open.
        viewModelScope.launch {
            val tab = uiState.currentTab
            // The cache is painted first with no city, then the network refresh replaces it.
            primePaintFromCache(tab, null)
            refreshTab(tab)
        }
    }

    fun refreshCurrentTab() {
        if (uiState.currentTab == FeedTab.CIRCLES) return
        refreshTab(uiState.currentTab)
    }

    fun loadMore() {
        val tab = uiState.currentTab
        if (tab == FeedTab.CIRCLES) return
        val content = uiState.topicContentFor(tab)
        // A null cursor means there are no more pages. The loading check prevents overlapping page
        // requests.
        val cursor = content.nextCursor ?: return
        if (content.isLoadingMore) return

        viewModelScope.launch {
            updateTab(tab) { it.copy(isLoadingMore = true, errorMessage = null) }
            runCatching { loadPage(tab, cursor) }
                .onSuccess { page ->
                    updateTab(tab) { current ->
                        current.copy(
                            isLoadingMore = false,
                            posts = filterBlockedPosts(current.posts + page.items),
                            nextCursor = page.nextCursor
                        )
                    }
                }
                .onFailure { throwable ->
                    updateTab(tab) {
                        it.copy(
                            isLoadingMore = false,
                            errorMessage = throwable.message ?: "加载更多失败，请稍后重试。"
                        )
                    }
                }
        }
    }

    fun toggleFavorite(postId: String) {
        if (!favoriteMutations.add(postId)) return

        applyToPostInAllTabs(postId) { item -> optimisticToggleFavorite(item) }

        viewModelScope.launch {
            // Read the toggled favorited state from any tab.
            val nowFavorited = (uiState.tabContent.values.flatMap { it.posts } + uiState.topicContent.posts)
                .firstOrNull { it.id == postId }?.isFavorited == true
            val result = if (nowFavorited) {
                feedRepository.addPostFavorite(postId)
            } else {
                feedRepository.removePostFavorite(postId)
            }
            // Rolling back runs the same toggle again, which restores the previous flag and count.
            result.onFailure {
                // Roll back optimistic update on failure.
                applyToPostInAllTabs(postId) { item -> optimisticToggleFavorite(item) }
            }
            favoriteMutations.remove(postId)
        }
    }

    fun toggleLike(postId: String) {
        if (!likeMutations.add(postId)) return

        applyToPostInAllTabs(postId) { item -> optimisticToggleLike(item) }

        viewModelScope.launch {
            // Read the toggled liked state from any tab.
            val nowLiked = (uiState.tabContent.values.flatMap { it.posts } + uiState.topicContent.posts)
                .firstOrNull { it.id == postId }?.likedByMe == true
            val result = if (nowLiked) {
                feedRepository.likePost(postId)
            } else {
                feedRepository.unlikePost(postId)
            }
            result.onFailure {
                // Roll back optimistic update on failure.
                applyToPostInAllTabs(postId) { item -> optimisticToggleLike(item) }
            }
            likeMutations.remove(postId)
        }
    }

    /**
     * Applying this twice restores the item, and the failure rollback relies on that. A decrement
     * is clamped at 0, so unfavoriting with a count of 0 leaves 0.
     */
    private fun optimisticToggleFavorite(item: FeedUiItem): FeedUiItem {
        val favorited = item.isFavorited
        return item.copy(
            isFavorited = !favorited,
            favoriteCount = if (!favorited) item.favoriteCount + 1
                            else maxOf(item.favoriteCount - 1, 0)
        )
    }

    /**
     * Applying this twice restores the item, and the failure rollback relies on that. A decrement
     * is clamped at 0, so unliking with a count of 0 leaves 0.
     */
    private fun optimisticToggleLike(item: FeedUiItem): FeedUiItem {
        val liked = item.likedByMe
        return item.copy(
            likedByMe = !liked,
            likeCount = if (!liked) item.likeCount + 1
                        else maxOf(item.likeCount - 1, 0)
        )
    }

    fun onTabSelected(tab: FeedTab) {
        if (uiState.currentTab == tab) return

        // The tab is switched before the circles check, so selecting circles still updates
        // currentTab. Nothing is loaded for it.
        uiState = uiState.copy(currentTab = tab)

        if (tab == FeedTab.CIRCLES) return

        val content = uiState.topicContentFor(tab)
        // A tab that is already refreshing counts as non-empty, so the same load is not started
        // twice.
        val isEmpty = content.posts.isEmpty() && !content.isRefreshing
        val needsLocation = tab == FeedTab.LOCAL && uiState.currentCity == null

        if (needsLocation) {
            // The city is not known yet: paint the cache and let the location lookup refresh the tab.
            if (isEmpty) {
                viewModelScope.launch { primePaintFromCache(tab, null) }
            }
            fetchLocationAndRefresh()
            return
        }

        if (isEmpty) {
            viewModelScope.launch {
                primePaintFromCache(tab, if (tab == FeedTab.LOCAL) uiState.currentCity else null)
                refreshTab(tab)
            }
        }
    }

    /**
     * Called every time the feed screen becomes visible again.
     *
     * A tab whose last refresh is older than [RESUME_REFRESH_INTERVAL_MS], or older
     * than the last [PlaybackClock] timestamp, is reloaded silently.  Otherwise only
     * the counters of the listed posts are fetched and merged into the existing list.
     */
    fun onScreenResumed() {
        val tab = uiState.currentTab
        if (tab == FeedTab.CIRCLES) return

        // A tab that was never refreshed counts as refreshed at 0, so it is always stale. For
        // example, a refresh at t followed by a resume at t+59 s only merges stats, while a resume
        // at t+60 s reloads.
        val lastRefresh = lastRefreshAt[tab] ?: 0L
        val playbackReturned = PlaybackClock.lastTimestamp > lastRefresh
        val isStale = playbackReturned || (System.currentTimeMillis() - lastRefresh) >= RESUME_REFRESH_INTERVAL_MS

        if (isStale) {
            refreshTab(tab, silent = true)
            return
        }

        // Recently refreshed: lightweight count merge.
        val ids = uiState.topicContentFor(tab).posts.map { it.id }
        if (ids.isNotEmpty()) {
            loadAndMergeStats(tab, ids)
        }
    }

    /** Reloads [tab], or the selected topic when [tab] is the recommend tab and a topic is active. */
    fun refreshDisplayed(tab: FeedTab) {
        val topic = uiState.selectedTopic
        if (tab == FeedTab.RECOMMEND && topic != null) {
            // With a topic active, refreshing the recommend tab reloads the topic instead.
            loadTopic(topic)
            return
        }
        refreshTab(tab)
    }

    /**
     * Replaces the content of [tab] with the result of [transform], starting from an
     * empty [FeedTabContent] when the tab has none yet.
     */
    internal fun updateTab(tab: FeedTab, transform: (FeedTabContent) -> FeedTabContent) {
        // The map is copied and uiState is reassigned, never mutated in place, so the state holder
        // sees a new value.
        val current = uiState.tabContent.toMutableMap()
        val currentTabContent = current[tab] ?: FeedTabContent()
        current[tab] = transform(currentTabContent)
        uiState = uiState.copy(tabContent = current)
    }

    /** Loads the posts of [topic], cancelling any previous topic load. */
    private fun loadTopic(topic: TopicFilter) {
        // Cancelling first keeps a slower, older topic response from overwriting the newer one.
        topicJob?.cancel()
        topicJob = viewModelScope.launch {
            // Topic results are loaded from the tab named by tabParam and written into topicContent.
            uiState = uiState.copy(topicContent = uiState.topicContent.copy(isRefreshing = true, errorMessage = null))
            runCatching { loadPage(topic.tabParam, null) }
                .onSuccess { page ->
                    uiState = uiState.copy(topicContent = uiState.topicContent.let {
                        it.copy(
                            isRefreshing = false,
                            hasLoaded = true,
                            posts = filterBlockedPosts(page.items).filter { topic.tag in it.contentText },
                            nextCursor = page.nextCursor
                        )
                    })
                }
                .onFailure { throwable ->
                    if (throwable is CancellationException) throw throwable
                    uiState = uiState.copy(topicContent = uiState.topicContent.let {
                        it.copy(
                            isRefreshing = false,
                            hasLoaded = true,
                            errorMessage = throwable.message ?: "加载话题内容失败，请稍后重试。"
                        )
                    })
                }
        }
    }

    private fun fetchLocationAndRefresh() {
        // Repeated tab switches while a lookup is running share that lookup.
        if (locationRefreshJob?.isActive == true) return
        locationRefreshJob = viewModelScope.launch {
            // If no city can be resolved, currentCity stays null and LOCAL is not refreshed. The
            // next selection of LOCAL tries again.
            val cityCode = resolveCityCode() ?: return@launch
            uiState = uiState.copy(currentCity = cityCode)
            refreshTab(FeedTab.LOCAL)
        }
    }

    /**
     * Reloads the first page of [tab].
     * [silent] = true reloads without showing the refresh indicator or an error.
     */
    fun refreshTab(tab: FeedTab, silent: Boolean = false) {
        if (tab == FeedTab.CIRCLES) return
        // The timestamp is taken when the request starts, not when it finishes, and it is kept
        // even if the load fails. A failed silent refresh therefore still postpones the next
        // resume reload.
        lastRefreshAt[tab] = System.currentTimeMillis()
        viewModelScope.launch {
            // A silent reload leaves the current list and indicator in place. On success it still
            // replaces the posts and the cursor.
            if (!silent) updateTab(tab) { it.copy(isRefreshing = true, errorMessage = null) }
            runCatching { loadPage(tab, null) }
                .onSuccess { page ->
                    updateTab(tab) {
                        it.copy(
                            isRefreshing = false,
                            hasLoaded = true,
                            posts = filterBlockedPosts(page.items),
                            nextCursor = page.nextCursor
                        )
                    }
                    // Stats are fetched for the new first page only and merged into whatever posts
                    // the tab holds when they arrive.
                    loadAndMergeStats(tab, page.items.map { it.id })
                }
                .onFailure { throwable ->
                    if (!silent) updateTab(tab) {
                        it.copy(isRefreshing = false, hasLoaded = true, errorMessage = throwable.message ?: "刷新失败，请稍后重试。")
                    }
                }
        }
    }

    /**
     * Fetches fresh stats for [postIds] and merges them into the corresponding
     * items of [tab] in-place.  Silent on failure — the lightweight path must
     * never surface an error banner.
     */
    internal fun loadAndMergeStats(tab: FeedTab, postIds: List<String>) {
        viewModelScope.launch {
            feedRepository.fetchPostStats(postIds).onSuccess { statsMap ->
                updateTab(tab) { content ->
                    content.copy(posts = content.posts.map { post -> post.mergeStats(statsMap) })
                }
            }
        }
    }

    /**
     * Filtering happens here and again in the callers, because the blocked set can change while
     * the request is suspended.
     */
    internal suspend fun loadPage(tab: FeedTab, nextCursor: String?): FeedPage<FeedUiItem> {
        val cityCode = if (tab == FeedTab.LOCAL) uiState.currentCity else null
        val (items, pageCursor) = feedRepository.fetchTab(tab, cityCode, nextCursor, pageSize).getOrThrow()
        // A failed fetch throws from getOrThrow, so the callers' runCatching handles it.
        val page = FeedPage(filterBlockedPosts(items).toList(), pageCursor)
        prefetchMedia(page.items)
        return page
    }

    /**
     * Returns the user's city code.  Uses the location stored in the user's profile
     * first.
     *
     * Fallback: reverse-geocodes the device location to obtain a cityCode.
     */
    private suspend fun resolveCityCode(): String? {
        // Fast path: read location from the already-loaded UserDocument, fetching it only when missing.
        val profileLocation = (accountRepository.currentUser.value?.location
            ?: accountRepository.fetchCurrentUser().getOrNull()?.location)
            ?.takeIf { !it.isEmpty() }

        val profileCityCode = profileLocation
            ?.let { resolveCityCode(it) }
            ?.takeIf { it.isNotBlank() }
        if (profileCityCode != null) {
            return profileCityCode
        }

        // Any failure in the device fallback returns null rather than throwing.
        val coords = locationRepository.resolveRegion().getOrNull() ?: return null
        val geocode = locationRepository.reverseGeocode(coords.latitude, coords.longitude).getOrNull()
            ?: return null
        return resolveCityCode(geocode.toLocationSelection())
    }

    /** Matches [location] against the region list to find its city code. */
    private suspend fun resolveCityCode(location: LocationSelection): String? {
        val regions = regionRepository.fetchRegions().getOrNull() ?: return null
        return matchCityCode(location, regions)
    }

    /**
     * Patches the matching post in every tab cache.  Uses [transform] so callers
     * can update either like-state or favorite-state without duplicating the
     * iteration logic.  The state is only replaced when a post was found.
     */
    private fun applyToPostInAllTabs(postId: String, transform: (FeedUiItem) -> FeedUiItem) {
        val tabContent = uiState.tabContent.toMutableMap()
        var changed = false
        for ((tab, content) in tabContent) {
            val idx = content.posts.indexOfFirst { it.id == postId }
            if (idx >= 0) {
                val posts = content.posts.toMutableList()
                posts[idx] = transform(posts[idx])
                tabContent[tab] = content.copy(posts = posts)
                changed = true
            }
        }
        val topicPosts = uiState.topicContent.posts
        val topicIdx = topicPosts.indexOfFirst { it.id == postId }
        val newTopic = if (topicIdx >= 0) {
            val posts = topicPosts.toMutableList()
            posts[topicIdx] = transform(posts[topicIdx])
            changed = true
            uiState.topicContent.copy(posts = posts)
        } else {
            uiState.topicContent
        }
        // State is replaced only when some list held the post, which avoids a needless state
        // update for unknown IDs.
        if (changed) {
            uiState = uiState.copy(
                tabContent   = tabContent,
                topicContent = newTopic
            )
        }
    }

    fun onCommentSent(postId: String) {
        applyToPostInAllTabs(postId) { item -> item.copy(commentCount = item.commentCount + 1) }
    }

    // ─── Topic selection ─────────────────────────────────────────────────────────

    fun toggleTopic(topic: TopicFilter) {
        val deselect = uiState.selectedTopic == topic
        val newTopic = if (deselect) null else topic
        topicJob?.cancel()
        // The topic list is cleared on every toggle, including deselection, so no stale topic
        // posts remain.
        uiState = uiState.copy(selectedTopic = newTopic, topicContent = FeedTabContent())
        if (newTopic != null) loadTopic(newTopic)
    }

    private fun prefetchMedia(items: List<FeedUiItem>) {
        val mediaUrls = items
            .flatMap { item -> item.media }
            .mapNotNull { media -> if (media.type == "video") media.coverUrl ?: media.originalUrl else media.originalUrl }
            .map { it.trim() }
        // Each URL gets the "/feed480" suffix at most once. When normalization returns null, the
        // trimmed raw URL is kept, and anything not starting with "http" is dropped.
        val mediaUrlsList = mediaUrls.map { url ->
            normalizeMediaUrlForItem(url)?.let { normalized ->
                // Media on the app's own hosts is requested in the feed-sized variant.
                if ((normalized.contains("://cdn.example") || normalized.contains("://static.example")) &&
                    !normalized.contains("/feed480")
                ) {
                    normalized + "/feed480"
                } else {
                    normalized
                }
            } ?: url
        }.filter { it.startsWith("http") }
        if (mediaUrlsList.isEmpty()) return
        mediaCacheManager.prefetchMedia(mediaUrlsList)
    }

    /**
     * Reads the most recently persisted feed page for [tab] / [cityCode] and
     * paints it into [uiState] immediately, BUT ONLY when the tab doesn't
     * already have content and [tab] isn't the circles tab.
     */
    private suspend fun primePaintFromCache(tab: FeedTab, cityCode: String?) {
        if (tab == FeedTab.CIRCLES) return
        // A failing cache read is treated like an empty cache.
        val cached = runCatching { feedCacheStore.read(tab, cityCode) }.getOrNull() ?: return
        val items = filterBlockedPosts(cached.items)
        if (items.isEmpty()) return
        // Only paint cache into an empty tab so newer content isn't overwritten.
        val currentContent = uiState.topicContentFor(tab)
        // This check runs after the suspending read, so posts that arrive during the read are not
        // replaced by cached ones.
        if (currentContent.posts.isNotEmpty()) return
        updateTab(tab) { content ->
            content.copy(
                posts = items,
                isRefreshing = false
            )
        }
    }

    private fun filterBlockedPosts(items: List<FeedUiItem>): List<FeedUiItem> =
        if (blockedAuthorIds.isEmpty()) items else items.filterNot { item ->
            blockedAuthorIds.contains(item.authorId)
        }

    private fun removeBlockedPosts(blockedAuthorIds: Set<String>) {
        // Only removal happens here. Posts from an unblocked author come back only with the next
        // load.
        if (blockedAuthorIds.isEmpty()) return

        val updatedTabContent = uiState.tabContent.mapValues { (_, content) ->
            content.copy(posts = content.posts.filterNot { item ->
                blockedAuthorIds.contains(item.authorId)
            })
        }
        val updatedTopicContent = uiState.topicContent.let { content ->
            content.copy(posts = content.posts.filterNot { item ->
                blockedAuthorIds.contains(item.authorId)
            })
        }
        uiState = uiState.copy(
            tabContent = updatedTabContent,
            topicContent = updatedTopicContent
        )
    }

    private fun GeocodeDetail.toLocationSelection(): LocationSelection {
        // When the geocoder gives no city, a province name ending in "市" stands in for the city.
        // Otherwise the city stays empty.
        val city = city.ifBlank {
            province.takeIf { it.endsWith("市") }.orEmpty()
        }
        return LocationSelection(
            province = province,
            city = city,
            district = district
        )
    }

    private companion object {
        /** Force-reload a tab that has been idle for longer than this (ms). */
        const val RESUME_REFRESH_INTERVAL_MS = 60_000L
    }
}
