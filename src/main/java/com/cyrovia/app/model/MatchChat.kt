/*
 * Chat record tied to a match, read from JSON whose keys use snake_case names plus a \$id key.
 */
package com.cyrovia.app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so absent keys decode: memberIds becomes empty, allowManualDelete
 * true, the rest null.
 */
@Serializable
data class MatchChat(
    @SerialName("\$id") val id: String? = null,
    @SerialName("chat_id") val chatId: String? = null,
    val title: String? = null,
    @SerialName("member_ids") val memberIds: List<String> = emptyList(),
    val type: String? = null,
    val status: String? = null,
    @SerialName("allow_manual_delete") val allowManualDelete: Boolean = true,
    @SerialName("match_id") val matchId: String? = null,
    @SerialName("start_time") val startTime: String? = null,
    @SerialName("end_time") val endTime: String? = null
)
