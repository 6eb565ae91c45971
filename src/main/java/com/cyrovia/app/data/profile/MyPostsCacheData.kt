package com.cyrovia.app.data.profile

import com.cyrovia.app.data.model.FeedUiItem
import kotlinx.serialization.Serializable

/**
 * MyPosts 缓存数据模型。
 */
@Serializable
data class MyPostsCacheData(
    val userId: String,
    val items: List<FeedUiItem>,
    val nextCursor: String?,
    val cachedAt: Long
)
