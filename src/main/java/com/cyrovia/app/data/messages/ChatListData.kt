/*
 * Holds the chat items carried in a chat list response, defaulting to an empty list when none are
 * sent.
 */
package com.cyrovia.app.data.messages

import kotlinx.serialization.Serializable

@Serializable
data class ChatListData(
    val items: List<ChatItemDto> = emptyList()
)
