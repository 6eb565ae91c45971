/*
 * An action bound to one favorite post. Kind 0 opens it, 1 refreshes it by id, 2 opens its author,
 * and any other kind unfavorites it.
 */
package app.feed2

import com.cyrovia.app.data.model.FeedUiItem

class PostActionLambda(
    private val kind: Int,
    private val callbacks: MyFavoritesActions,
    private val item: FeedUiItem
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> callbacks.onPostClick(item)
            1 -> callbacks.onRefresh(item.id)
            2 -> callbacks.onAuthorClick(item.authorId)
            else -> callbacks.onUnfavorite(item.id)
        }
    }
}
