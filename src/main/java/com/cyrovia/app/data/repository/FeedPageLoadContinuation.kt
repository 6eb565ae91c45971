/*
 * Loads one page of a feed for the given tab, category, sort and page size, and turns it into UI
 * items plus the cursor for the following page. A cursor is fetched first and passed into the page
 * request. The result is then copied field by field, and any failure along the way comes back as a
 * failed Result.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.data.model.FeedPage
import com.cyrovia.app.data.model.FeedTab
import com.cyrovia.app.data.model.FeedUiItem

suspend fun FeedRepository.loadFeedPage(
    tab: FeedTab,
    category: String,
    sort: String,
    pageSize: Int
): Result<Pair<List<FeedUiItem>, String?>> {
    return runCatching {
        // The cursor is read before the request because the page fetch takes it as an argument.
        val cursor = fetchCursor()
        // getOrThrow rethrows a failed fetch, and the enclosing runCatching turns that into this
        // function's failure.
        val page: FeedPage = fetchFeedPage(tab, category, sort, pageSize, cursor).getOrThrow()
        // Each item maps one-to-one, so 20 fetched items give 20 UI items; the nullable nextCursor
        // is passed through unchanged.
        page.items.map { item ->
            FeedUiItem(
                id = item.id,
                authorId = item.authorId,
                authorName = item.authorName,
                authorAvatar = item.authorAvatar,
                authorIsOfficial = item.authorIsOfficial,
                contentText = item.contentText,
                media = item.media,
                matchId = item.matchId,
                locationText = item.locationText,
                visibility = item.visibility,
                status = item.status,
                isPinned = item.isPinned,
                likedByMe = item.likedByMe,
                likeCount = item.likeCount,
                commentCount = item.commentCount,
                shareCount = item.shareCount,
                createdAt = item.createdAt,
                isAuthorFollowed = item.isAuthorFollowed,
                favoriteCount = item.favoriteCount,
                isCommented = item.isCommented,
                postType = item.postType,
                coverUrl = item.coverUrl,
                coverWidth = item.coverWidth,
                coverHeight = item.coverHeight,
                viewCount = item.viewCount
            )
        } to page.nextCursor
    }
}
