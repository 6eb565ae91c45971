/*
 * Request and reply shapes for the tm-message-list call, which pages one chat's messages; a
 * request asks for 30 messages from offset 0 unless told otherwise.
 */
package com.cyrovia.app.data.messages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// ==================== 消息列表 (tm-message-list) ====================

@Serializable
data class MessageListRequest(
    @SerialName("chat_id") val chatId: String,
    val limit: Int = 30,
    val offset: Int = 0,
)

/**
 * code carries the call's status; data may be absent, and message falls back to empty text when
 * the key is missing.
 */
@Serializable
data class MessageListResponse(
    val code: Int,
    val message: String = "",
    val data: MessageListData? = null,
)

/** Missing "items" decodes as an empty page without more. */
@Serializable
data class MessageListData(
    val items: List<MessageItemDto> = emptyList(),
    @SerialName("has_more") val hasMore: Boolean = false,
    @SerialName("next_offset") val nextOffset: Int? = null,
)
