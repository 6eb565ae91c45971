/*
 * Maps a feed item to its toggled copy by passing it to the view model's optimistic toggle; kind
 * picks favorite or like.
 */
package app.feed2

import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.feature.feed.FeedViewModel

/** 动态条目的收藏 / 点赞切换回调。 */
internal class FeedItemToggleLambda(
    private val kind: Int,
    private val viewModel: FeedViewModel,
) : (FeedUiItem) -> FeedUiItem {
    override fun invoke(item: FeedUiItem): FeedUiItem =
        when (kind) {
            // Kinds 0 and 1 both toggle favorite; every other kind toggles like.
            0, 1 -> viewModel.optimisticToggleFavorite(item)
            else -> viewModel.optimisticToggleLike(item)
        }
}
