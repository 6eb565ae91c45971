/*
 * Defines a serializable record for one chat message: a local id, an optional server id, the
 * content, media references, timestamps and status fields.
 */
package com.cyrovia.app.data.messages

import com.cyrovia.app.data.model.MediaDto
import kotlinx.serialization.Serializable

/**
 * Decoding requires only localId, senderId, contentType, contentText and createdAt; every other
 * property has a default, so input may leave it out.
 */
@Serializable
data class CachedMessage(
    val localId: String,
    val serverId: String? = null,
    val chatId: String? = null,
    val senderId: String,
    val targetId: String? = null,
    val contentType: String,
    val contentText: String,
    val mediaId: String? = null,
    val mediaUrl: String? = null,
    val createdAt: Long,
    val createdAtIso: String? = null,
    val isRecalled: Boolean = false,
    val status: String = "sent",
    val reviewStatus: String? = null,
    val systemEvent: String? = null,
    val extraData: String? = null,
    val mediaResolved: MediaDto? = null
)
