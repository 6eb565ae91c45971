/*
 * Renders one pager page of the feed. The Circles page gets its own screen; every other page turns
 * its tab's loaded posts and the shared ad pool into a page state for a staggered grid.
 * FeedPagerContent is built once with the tabs, the view model, the handlers and one grid state
 * per page, then invoked with a page index. It picks the content region, dedupes the posts,
 * interleaves ads, derives a status and wires the refresh, load-more and tap callbacks.
 * DiscoverFeedGrid then draws the topic chips and whichever spinner, error, empty state or grid
 * the status selects.
 */
package app.feed2

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.components.EmptyState
import components.LoadingIndicator
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import app.circles.ui.CirclesScreen
import app.di.factory.NavigationAction
import app.navigation.NavActionHandler
import app.model.AdDto
import com.cyrovia.app.data.model.FeedTab
import com.cyrovia.app.feature.feed.FeedViewModel

/** Content of one HorizontalPager page. */
class FeedPagerContent(
    private val tabs: List<FeedPage2>,
    private val circlesContent: NavigationAction,
    private val circlesState: NavActionHandler,
    private val feedState: FeedUiState,
    private val pagerState: PagerState,
    private val viewModel: FeedViewModel,
    private val commentHandler: NavActionHandler,
    private val postContent: NavigationAction,
    private val topicHandler: () -> Unit,
    private val pageStates: List<LazyStaggeredGridState>,
    private val feedAdsState: State<List<AdDto>>,
    private val postActions: NavActionHandler,
) {
    @Composable
    operator fun invoke(pageIndex: Int) {
        // The index must be within both tabs and pageStates, or indexing throws.
        val page = tabs[pageIndex]
        if (page == FeedPage2.Circles) {
            // The early return skips all feed state, ads and grid wiring for this page.
            CirclesScreen(circlesContent, circlesState)
            return
        }
        val tab = page.tab
        val topic = feedState.selectedTopic
        // A RECOMMEND tab with a topic selected reads the topic results; every other case reads
        // the tab's own region.
        val region = if (tab == FeedTab.RECOMMEND && topic != null) feedState.topicContent else feedState.topicContentFor(tab)
        // The selected topic only applies on the Discover page.
        val page2 = if (page == FeedPage2.Discover) topic else null
        val pagerIndicatesCurrentPage = pageIndex == pagerState.currentPage
        val ads = feedAdsState.value
        // The derived state is rebuilt only when one of these keys changes, so recompositions
        // reuse the same item list.
        val contentState = remember(region, ads, page2, page, pagerIndicatesCurrentPage) {
            val deduped = region.posts.distinctBy { it.id }
            // Ads are hidden while a topic filter is active.
            val candidates = if (page2 != null) emptyList() else ads
            val postCards = deduped.map { FeedPostHelper.toCardModel(it) }
            // Every fifth post is followed by the next ad of the pool; a feed of
            // three or more posts without such a slot gets one ad at the end.
            val items = if (postCards.isEmpty()) {
                emptyList<Keyed>()
            } else {
                val cyclePool = candidates
                    .filter { ad -> when (ad.position) { null, "post_feed" -> true; else -> ad.position.isNullOrBlank() } }
                val inline = ArrayList<Keyed>()
                var slot = 0
                postCards.forEachIndexed { postIndex, card ->
                    inline += PostItem(card)
                    if ((postIndex + 1) % 5 == 0 && cyclePool.isNotEmpty()) {
                        // For example, 12 posts and a pool of [A, B] give A after post 5 and B
                        // after post 10, with keys ad_A_5 and ad_B_10.
                        val ad = cyclePool[slot % cyclePool.size]
                        inline += FeedAdEntry(ad, "ad_${ad.id}_${postIndex + 1}")
                        slot += 1
                    }
                }
                // For example, 3 or 4 posts reach no fifth-post slot, so the last pool ad is
                // appended with key ad_X_tail.
                if (slot == 0 && postCards.size >= 3 && cyclePool.isNotEmpty()) {
                    val ad = cyclePool.last()
                    inline += FeedAdEntry(ad, "ad_${ad.id}_tail")
                }
                inline
            }
            DiscoverFeedPageState(
                page = page,
                status = when {
                    // Posts win over every other signal, so a failed refresh or a reload still
                    // shows the existing list.
                    deduped.isNotEmpty() -> FeedPageStatus.Content
                    region.isRefreshing || !region.hasLoaded -> FeedPageStatus.Loading
                    region.errorMessage != null -> FeedPageStatus.Error
                    else -> FeedPageStatus.Empty
                },
                items = items,
                isRefreshing = region.isRefreshing && deduped.isNotEmpty(),
                isLoadingMore = region.isLoadingMore,
                canLoadMore = pagerIndicatesCurrentPage && page2 == null && region.nextCursor != null,
                // Topic chips are shown only on the Discover page.
                topics = if (page == FeedPage2.Discover) TopicFilter.entries else null,
                selectedTopic = page2,
            )
        }
        val refresh = FeedTabAction.Refresh(viewModel, page)
        val loadMore = FeedTabAction.LoadMore(page, viewModel)
        val callbacks = DiscoverFeedActions(
            onRefresh = refresh,
            onLoadMore = loadMore,
            onOpenPost = { postId -> region.posts.find { it.id == postId }?.let { postActions(it) } },
            onLike = ViewModelActionRef(4, viewModel),
            onAuthor = remember(commentHandler) { { userId: String -> commentHandler(userId) } },
            onTopic = ViewModelActionRef(5, viewModel),
            onCreatePost = postContent,
            onGoDiscover = remember(topicHandler) { { topicHandler() } },
        )
        // Each page uses its own grid state, so scroll positions stay separate per page.
        DiscoverFeedGrid(
            contentState,
            callbacks,
            pageStates[pageIndex],
        )
    }
}

/** One feed page by its status: topic chips on top, then a spinner, an error, the empty state or the grid. */
@Composable
fun DiscoverFeedGrid(state: DiscoverFeedPageState, actions: DiscoverFeedActions, gridState: LazyStaggeredGridState) {
    Column(modifier = Modifier.fillMaxSize()) {
        val topics = state.topics
        if (topics != null) {
            ActionSheet(topics, state.selectedTopic) { topic -> actions.onTopic(topic) }
        }
        when (state.status) {
            FeedPageStatus.Loading -> LoadingIndicator()
            FeedPageStatus.Error -> EmptyState("动态没有加载出来", actionLabel = "重试", onAction = actions.onRefresh)
            FeedPageStatus.Empty -> EmptyState(state.page, state.selectedTopic, actions)
            // weight(1f) makes the grid fill the height left below the chips.
            FeedPageStatus.Content -> RefreshableGrid(state, actions, gridState, Modifier.weight(1f))
        }
    }
}
