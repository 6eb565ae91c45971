package com.cyrovia.app.data.repository

import ih.t_2
import kotlinx.coroutines.CoroutineScope
import realtime.ChannelEventForwarder

/**
 * Subscribes to [channels] on the repository's realtime socket and hands every event to a collector
 * that forwards it into [producer]; [variant] 0 uses [ChannelEventForwarder], any other value [EventCollector].
 */
class RealtimeSubscriptionFlow(
    private val target: ChatRepository,
    private val channels: List<String>,
    private val event: String,
    private val chatId: String,
    private val producer: t_2<Any?>,
    private val variant: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Every invoke opens a new subscription on the socket.
        val events = target.realtimeCookieSocket.subscribe(channels, event)
        when (variant) {
            // Argument order differs between collectors: ChannelEventForwarder takes scope first
            // with 1, and EventCollector takes chatId first with the repository and 0.
            0 -> events.collect(ChannelEventForwarder(scope, chatId, producer, 1))
            else -> events.collect(EventCollector(chatId, scope, target, producer, 0))
        }
    }
}
