/*
 * Models one chat entry decoded from JSON, nesting the last message, peer and greeting objects.
 * Only chat_id is required; any other missing key takes its default, so absent fields do not stop
 * decoding.
 */
package com.cyrovia.app.data.messages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults differ by meaning: a missing allow_manual_delete yields true, so manual delete counts
 * as allowed unless the JSON sets false, while is_muted yields false and unread_count yields 0;
 * all times stay unparsed strings.
 */
@Serializable
data class ChatItemDto(
    @SerialName("chat_id") val chatId: String,
    @SerialName("title") val title: String? = null,
    @SerialName("member_ids") val memberIds: List<String> = emptyList(),
    @SerialName("last_message") val lastMessage: LastMessageDto? = null,
    @SerialName("match_id") val matchId: String? = null,
    @SerialName("match_doc_id") val matchDocId: String? = null,
    @SerialName("circle_id") val circleId: String? = null,
    @SerialName("circle_avatar_file_id") val circleAvatarFileId: String? = null,
    @SerialName("is_muted") val isMuted: Boolean = false,
    @SerialName("type") val type: String? = null,
    @SerialName("status") val status: String? = null,
    @SerialName("allow_manual_delete") val allowManualDelete: Boolean = true,
    @SerialName("updated_at") val updatedAt: String? = null,
    @SerialName("unread_count") val unreadCount: Int = 0,
    @SerialName("start_time") val startTime: String? = null,
    @SerialName("end_time") val endTime: String? = null,
    @SerialName("match_start_at") val matchStartAt: String? = null,
    @SerialName("match_start_text") val matchStartText: String? = null,
    @SerialName("peer") val peer: ChatPeerDto? = null,
    @SerialName("greeting") val greeting: ChatGreetingDto? = null
)
