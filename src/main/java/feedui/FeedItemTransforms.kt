package feedui

import com.cyrovia.app.data.model.FeedUiItem

/** Changes applied to a feed post in place, ahead of (or to roll back) a server call. */
object FeedItemTransforms {
    /** Flips likedByMe and moves likeCount the same way; a count at 0 stays 0. */
    val toggleLike: (FeedUiItem) -> FeedUiItem = { post ->
        post.copy(likedByMe = !post.likedByMe, likeCount = (post.likeCount + if (post.likedByMe) -1 else 1).coerceAtLeast(0))
    }
}
