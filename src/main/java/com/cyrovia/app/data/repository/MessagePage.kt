package com.cyrovia.app.data.repository

/**
 * One page of direct messages, with whether more exist and an optional next offset.
 */
data class MessagePage(
    val messages: List<DirectMessage>,
    val hasMore: Boolean,
    val nextOffset: Int?,
)
