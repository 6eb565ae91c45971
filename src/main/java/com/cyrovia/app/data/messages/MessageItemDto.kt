/*
 * Defines the shape of one chat message record, mapping the snake_case JSON keys to Kotlin
 * properties through kotlinx.serialization.
 */
package com.cyrovia.app.data.messages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a payload that leaves out any key still decodes: the id strings
 * fall back to an empty string, the lists to empty lists, isRecalled to false and the rest to
 * null. The creation time can arrive as text in createdAt, as a number in createdAtMillis, or as
 * both.
 */
@Serializable
data class MessageItemDto(
    val id: String = "",
    @SerialName("chat_id") val chatId: String = "",
    @SerialName("sender_id") val senderId: String = "",
    @SerialName("target_id") val targetId: String? = null,
    @SerialName("member_ids") val memberIds: List<String> = emptyList(),
    @SerialName("content_type") val contentType: String? = null,
    @SerialName("content_text") val contentText: String? = null,
    @SerialName("media_id") val mediaId: String? = null,
    @SerialName("media_url") val mediaUrl: String? = null,
    @SerialName("preview_url") val previewUrl: String? = null,
    @SerialName("cover_url") val coverUrl: String? = null,
    @SerialName("media_status") val mediaStatus: String? = null,
    val status: String? = null,
    @SerialName("review_status") val reviewStatus: String? = null,
    @SerialName("is_recalled") val isRecalled: Boolean = false,
    @SerialName("system_event") val systemEvent: String? = null,
    @SerialName("extra_data") val extraData: String? = null,
    @SerialName("reply_to_message_id") val replyToMessageId: String? = null,
    @SerialName("read_by") val readBy: List<String> = emptyList(),
    @SerialName("unread_for_ids") val unreadForIds: List<String> = emptyList(),
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("created_at_ms") val createdAtMillis: Long? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
)
