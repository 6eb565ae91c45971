package app.profile

/**
 * 본인 게시물 캐시 결과
 */
data class MyPostsCacheResult(
    val items: List<MyPostItem>,
    val nextCursor: String?,
    val cachedAt: Long,
    val isStale: Boolean
)
