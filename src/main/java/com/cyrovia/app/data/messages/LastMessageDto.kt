package com.cyrovia.app.data.messages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The last message of a chat in the chat list response; every key may be missing. */
@Serializable
data class LastMessageDto(
    @SerialName("id") val id: String? = null,
    @SerialName("sender_id") val senderId: String? = null,
    @SerialName("content_type") val type: String? = null,
    @SerialName("content_text") val content: String? = null,
    @SerialName("created_at") val sentAt: String? = null,
)
