package com.cyrovia.app.data.messages

import kotlinx.serialization.Serializable

/**
 * 会话列表响应
 */
@Serializable
data class ChatListResponse(
    val code: Int,
    val message: String,
    val data: ChatListData? = null
)
