/*
 * Carries a chat id, whether that chat was newly created, and an optional gate message.
 */
package com.cyrovia.app.data.repository

import chat.ChatMessage

internal data class DirectChatHandle(val chatId: String, val created: Boolean, val gate: ChatMessage?)
