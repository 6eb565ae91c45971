/*
 * Filters realtime socket events to message creates and updates for one chat, parses them via
 * ChatRepository and sends them to a producer channel.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.data.appwrite.RealtimeSocketEvent
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

internal class RealtimeCollector(
    private val source: ChatRepository,
    private val chatId: String,
    private val target: ProducerScope<MessageRealtimeEvent>,
) : FlowCollector<RealtimeSocketEvent> {
    override suspend fun emit(value: RealtimeSocketEvent) {
        val payload = value.payload ?: return
        val collectionId = (payload["\$collectionId"] as? String)?.trim()
        // && binds tighter than ||, so a payload qualifies by the messages collection id or by
        // carrying both chat_id and sender_id.
        val looksLikeMessage = collectionId == "messages" || payload["chat_id"] != null && payload["sender_id"] != null
        if (!looksLikeMessage) return

        val kind = when {
            // Create is checked first, so an event list holding both a create and an update counts
            // as CREATED; anything else is ignored.
            value.events.any { it.endsWith(".create") } -> MessageChangeKind.CREATED
            value.events.any { it.endsWith(".update") } -> MessageChangeKind.UPDATED
            else -> return
        }
        val payloadChatId = payload["chat_id"] as? String ?: return
        if (payloadChatId != chatId) return

        runCatching { source.parseMessageDocument(payload) }
            .onSuccess { message -> target.trySend(MessageRealtimeEvent(kind, message)) }
    }
}
