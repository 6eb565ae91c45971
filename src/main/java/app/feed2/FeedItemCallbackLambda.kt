/*
 * A click handler bound to one feed item. Index 0 opens the post, 1 likes it by id, and any other
 * value opens its author.
 */
package app.feed2

import com.cyrovia.app.data.model.FeedUiItem

class FeedItemCallbackLambda(
    private val index: Int,
    private val callbacks: FeedSearchActions,
    private val item: FeedUiItem
) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> callbacks.onPostClick(item)
            1 -> callbacks.onLike(item.id)
            else -> callbacks.onAuthorClick(item.authorId)
        }
    }
}
