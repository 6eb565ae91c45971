package app.feed.list

import com.cyrovia.app.data.model.FeedUiItem

/** What a post of a feed list hands back: open it, like it, open its author. */
class FeedListActions(
    val onOpen: (FeedUiItem) -> Unit,
    val onLike: (FeedUiItem) -> Unit,
    val onAuthor: (FeedUiItem) -> Unit,
)
