/*
 * Builds the next FeedTabContent from a fetched FeedPage. Mode 0 appends the page to the current
 * posts and clears isLoadingMore. Any other mode replaces the list, clearing isRefreshing and
 * errorMessage. Both pass posts through ComposeUtils.distinctById and take the page's nextCursor.
 */
package app.feed2

import com.cyrovia.app.data.model.FeedPage
import com.cyrovia.app.partner.ComposeUtils

class FeedPageUpdater(private val page: FeedPage, private val mode: Int) : (FeedTabContent) -> FeedTabContent {
    override fun invoke(it: FeedTabContent): FeedTabContent {
        return when (mode) {
            0 -> {
                val current = it.posts
                val items = page.items
                // Current posts stay ahead of new items, so [a, b] plus [c] gives [a, b, c]; an
                // empty side skips the concatenation.
                val posts = if (current.isEmpty()) {
                    ComposeUtils.distinctById(items)
                } else if (items.isEmpty()) {
                    ComposeUtils.distinctById(current)
                } else {
                    ComposeUtils.distinctById(current + items)
                }
                it.copy(posts = posts, nextCursor = page.nextCursor, isLoadingMore = false)
            }
            else -> it.copy(posts = ComposeUtils.distinctById(page.items), nextCursor = page.nextCursor, isRefreshing = false, errorMessage = null)
        }
    }
}
