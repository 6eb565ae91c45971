/*
 * Renders one lazy-list row from a shared list. Kind 0 reads the element at index as a user search
 * result. Any other kind reads it as a feed post drawn through a post card. Taps are forwarded to
 * callbacks.
 */
package app.feed2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.repository.FeedSearchUser

class FeedItemContent(
    private val kind: Int,
    private val items: List<Any?>,
    private val callbacks: FeedSearchActions
) {
    @Composable
    fun LazyItemScope.content(index: Int) {
        when (kind) {
            0 -> {
                // The cast throws if the list holds a different type for this kind.
                val item = items[index] as FeedSearchUser
                UserResultItem(item = item, onClick = { callbacks.onUserClick(item) })
            }
            else -> {
                val item = items[index] as FeedUiItem
                // The card model is recomputed only when item changes. The constant false key adds
                // no invalidation.
                val card = remember(item, false) { FeedPostHelper.toCardModel(item) }
                postCard(
                    item = card,
                    onClick = { callbacks.onPostClick(item) },
                    onLike = { callbacks.onLike(item.id) },
                    onAuthorClick = { callbacks.onAuthorClick(item.authorId) },
                    shareEnabled = false
                )
            }
        }
    }
}
