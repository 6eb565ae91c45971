package app.profile

import com.cyrovia.app.data.model.FeedUiItem

/**
 * 본인 게시물 캐시 결과
 */
data class MyPostsCacheResult(
    val items: List<FeedUiItem>,
    val nextCursor: String?,
    val cachedAt: Long,
    val isStale: Boolean
)
