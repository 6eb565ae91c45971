package com.cyrovia.app.data.messages

import kotlinx.serialization.Serializable

/**
 * 会话列表缓存数据结构。
 */
@Serializable
data class ChatListCacheData(
    val userId: String,
    val items: List<CachedChatItem>,
    val cachedAt: Long
)
