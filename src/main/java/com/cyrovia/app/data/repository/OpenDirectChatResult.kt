package com.cyrovia.app.data.repository

import app.messages.cache.DmGate

/** The direct chat that chat-open-direct resolved or created, with the DM gate of the pair. */
data class OpenDirectChatResult(
    val chatId: String,
    val isNewConversation: Boolean,
    val gate: DmGate?,
)
