/*
 * One page of messages, whether more follow, and the offset to request next.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.data.appwrite.MessageDocument

data class MessagePage(
    val messages: List<MessageDocument>,
    val hasMore: Boolean,
    val nextOffset: Int?,
)
