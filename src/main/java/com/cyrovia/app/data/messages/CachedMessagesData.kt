/*
 * Groups a list of cached messages with its user, its chat and the time it was cached.
 */
package com.cyrovia.app.data.messages

import kotlinx.serialization.Serializable

@Serializable
data class CachedMessagesData(
    val userId: String,
    val chatId: String,
    val cachedAt: Long,
    val messages: List<CachedMessage>
)
