/*
 * Gson shape of a chat document, read by field key, where only the id is non-nullable in Kotlin.
 */
package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * The id is read from the key "$id", escaped so Kotlin does not take it as a template; the other
 * fields may be absent, and the start and end times stay raw strings.
 */
data class MatchDetailFunctionChat(
    @SerializedName("\$id") val id: String,
    @SerializedName("chat_id") val chatId: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("member_ids") val memberIds: List<String>? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("allow_manual_delete") val allowManualDelete: Boolean? = null,
    @SerializedName("match_id") val matchId: String? = null,
    @SerializedName("start_time") val startTime: String? = null,
    @SerializedName("end_time") val endTime: String? = null,
)
