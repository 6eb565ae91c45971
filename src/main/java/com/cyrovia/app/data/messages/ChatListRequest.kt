package com.cyrovia.app.data.messages

import kotlinx.serialization.Serializable

// ==================== 会话列表 ====================

/**
 * 会话列表请求参数
 */
@Serializable
data class ChatListRequest(
    val limit: Int = 50,
    val offset: Int = 0
)
