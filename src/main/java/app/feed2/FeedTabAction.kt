/*
 * Binds a feed page to the view-model refresh or load-more call, so it can be passed as a plain
 * callback.
 */
package app.feed2

import com.cyrovia.app.feature.feed.FeedViewModel

/** Refresh and load-more actions for one feed page. */
sealed interface FeedTabAction : () -> Unit {
    class Refresh(private val viewModel: FeedViewModel, private val page: FeedPage2) : FeedTabAction {
        override fun invoke() { viewModel.refreshDisplayed(page.tab) }
    }
    class LoadMore(private val page: FeedPage2, private val viewModel: FeedViewModel) : FeedTabAction {
        /**
         * loadMore takes no tab, so the call is dropped unless this page's tab is the current one.
         */
        override fun invoke() { if (page.tab == viewModel.uiState.currentTab) viewModel.loadMore() }
    }
}
