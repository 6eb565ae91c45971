/*
 * Paints a tab from cache and then refreshes it, with the path chosen by variant. One path uses
 * the current tab, and LOCAL also fetches the location. Another uses the given tab. The last uses
 * the given tab and, for LOCAL, passes the selected city to the cache lookup.
 */
package app.feed2

import com.cyrovia.app.data.model.FeedTab
import com.cyrovia.app.feature.feed.FeedViewModel
import kotlinx.coroutines.CoroutineScope

private class TabLoadCoroutine(private val variant: Int, private val viewModel: FeedViewModel, private val tab: FeedTab) {
    suspend fun load(scope: CoroutineScope) {
        when (variant) {
            // Uses the tab from uiState at call time, not the tab passed to the constructor.
            0 -> { val current = viewModel.uiState.tab; viewModel.primePaintFromCache(current, null); if (current == FeedTab.LOCAL) { viewModel.refreshTab(FeedTab.LOCAL); viewModel.fetchLocationAndRefresh() } else viewModel.refreshCurrentTab() }
            1 -> { viewModel.primePaintFromCache(tab, null); viewModel.refreshTab(tab) }
            else -> { viewModel.primePaintFromCache(tab, city = if (tab == FeedTab.LOCAL) viewModel.uiState.selectedCity else null); viewModel.refreshTab(tab) }
        }
    }
}
