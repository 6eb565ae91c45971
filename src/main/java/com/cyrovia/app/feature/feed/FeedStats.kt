package com.cyrovia.app.feature.feed

import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.repository.PostStats

/**
 * This post with the counters that [stats] holds for it; a post without an entry is returned as
 * it is. The view count never goes down, as the server's may lag behind what was shown.
 */
internal fun FeedUiItem.mergeStats(stats: Map<String, PostStats>): FeedUiItem {
    val s = stats[id] ?: return this
    return copy(
        likeCount = s.likeCount,
        commentCount = s.commentCount,
        favoriteCount = s.favoriteCount,
        shareCount = s.shareCount,
        viewCount = maxOf(viewCount, s.viewCount),
        likedByMe = s.likedByMe,
        isFavorited = s.isFavorited,
    )
}
