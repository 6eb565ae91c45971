/*
 * Holds one chat list entry as a flat serializable record of chat identity, last-message preview,
 * match or circle links, flags, unread count and peer details.
 */
package com.cyrovia.app.data.messages

import kotlinx.serialization.Serializable

/**
 * Only chatId lacks a default, so decoding requires just chatId; any other missing field takes its
 * default, such as allowManualDelete true and unreadCount 0.
 */
@Serializable
data class CachedChatItem(
    val chatId: String,
    val title: String? = null,
    val memberIds: List<String> = emptyList(),
    val previewText: String = "",
    val lastMessageTime: String? = null,
    val lastMessageId: String? = null,
    val matchId: String? = null,
    val matchDocId: String? = null,
    val circleId: String? = null,
    val circleAvatarFileId: String? = null,
    val isMuted: Boolean = false,
    val type: String? = null,
    val status: String? = null,
    val allowManualDelete: Boolean = true,
    val updatedAt: String? = null,
    val unreadCount: Int = 0,
    val startTime: String? = null,
    val startDisplayText: String? = null,
    val endTime: String? = null,
    val peerUserId: String? = null,
    val peerNickname: String? = null,
    val peerAvatar: String? = null,
    val greetingState: String? = null,
)
