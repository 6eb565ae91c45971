/*
 * Holds one chat message as an Appwrite-style document, with snake_case message fields, camelCase
 * media fields and an optional resolved MediaDto.
 */
package com.cyrovia.app.data.appwrite

import com.cyrovia.app.data.model.MediaDto

/**
 * Only the first five parameters lack defaults; any other field can be left out, giving status
 * "sent", empty lists, created_at 0 and nulls elsewhere, while backticked names keep the leading
 * dollar sign.
 */
data class MessageDocument(
    val `$id`: String,
    val chat_id: String,
    val sender_id: String,
    val content_text: String?,
    val content_type: String,
    val media_id: String? = null,
    val member_ids: List<String> = emptyList(),
    val read_by: List<String> = emptyList(),
    val status: String = "sent",
    val review_status: String? = null,
    val created_at: Long = 0L,
    val is_recalled: Boolean = false,
    val system_event: String? = null,
    val extra_data: String? = null,
    val reply_to_message_id: String? = null,
    val content_media_url: String? = null,
    val mediaUrl: String? = null,
    val previewUrl: String? = null,
    val coverUrl: String? = null,
    val mediaStatus: String? = null,
    val createdAtIso: String? = null,
    val `$createdAt`: String? = null,
    val `$updatedAt`: String? = null,
    val mediaResolved: MediaDto? = null,
)
