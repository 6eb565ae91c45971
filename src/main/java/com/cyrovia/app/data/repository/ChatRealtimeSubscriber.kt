/*
 * Streams incoming chat messages into a coroutine producer channel from Appwrite realtime. It
 * listens on the messages and chats document channels of one database. When the session has a
 * current user id, the work goes to RealtimeSubscriptionFlow, which runs in a child coroutine tied
 * to the channel's lifetime. Otherwise a raw realtime callback filters payloads by chat id and
 * turns each into an IncomingChatMessage. Both methods are member extensions on ProducerScope, so
 * they are called with a ChatRealtimeSubscriber in scope from inside a channel-building builder.
 */
package com.cyrovia.app.data.repository

import io.appwrite.models.RealtimeResponseEvent
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch
import java.time.OffsetDateTime

class ChatRealtimeSubscriber(
    private val repository: ChatRepository,
    private val viewerId: String
) {
    /**
     * The trimmed viewerId is used as the chat id that payloads must match.
     */
    suspend fun ProducerScope<IncomingChatMessage?>.subscribe() {
        val realtime = repository.realtime
        val activeChatId = viewerId.trim()
        // A blank id closes the channel with an exception instead of subscribing to every chat.
        if (activeChatId.isEmpty()) {
            close(IllegalArgumentException("viewerId is blank"))
            return
        }
        val channels = listOf(
            "databases.69213bf90008f76dea4c.collections.messages.documents",
            "databases.69213bf90008f76dea4c.collections.chats.documents"
        )
        val currentUserId = repository.sessionManager.currentUserId()

        // A signed-in user goes through RealtimeSubscriptionFlow, which gets this producer scope
        // as its output. Without a user id, the fallback callback below is used.
        if (!currentUserId.isNullOrBlank()) {
            val task = launch {
                RealtimeSubscriptionFlow(
                    repository = repository,
                    channels = channels,
                    currentUserId = currentUserId,
                    activeChatId = activeChatId,
                    scope = this@subscribe
                ).invoke()
            }
            // The channel closes when the flow's job ends. A null cause closes it normally, and a
            // failure cause is passed on to the consumer.
            task.invokeOnCompletion { close(it) }
            // Keeps the producer suspended until the consumer closes the channel, then cancels the
            // flow's job.
            awaitClose { task.cancel() }
        } else {
            // The same callback serves both the chats and the messages channel.
            val callback: (RealtimeResponseEvent<Any>) -> Unit = onEvent@{ event ->
                val payload = event.payload as? Map<*, *> ?: return@onEvent
                val current = payload["chat_id"]?.toString().orEmpty()
                // Drops events that have no chat id or belong to another chat.
                if (current.isBlank() || current != activeChatId) return@onEvent
                val message = payload["message"]?.toString()?.trim().orEmpty()
                val senderId = payload["sender_id"]?.toString()?.trim().orEmpty()
                // A value that is neither a whole number nor a date-time falls back to the time of receipt.
                val createdAt = parseCreatedAt(payload["\$createdAt"]) ?: System.currentTimeMillis()
                // Events whose trimmed message text is empty emit nothing.
                if (message.isBlank()) return@onEvent
                // trySend does not suspend inside the callback, and its result is not checked.
                trySend(
                    IncomingChatMessage(
                        isSystem = false,
                        id = payload["\$id"]?.toString().orEmpty(),
                        chatId = current,
                        senderId = senderId,
                        text = message,
                        createdAtMs = createdAt,
                        readAt = payload["read_at"]?.toString()
                    )
                )
            }
            // Both subscriptions share one callback, so they are filtered the same way.
            val subscription = realtime.subscribe(
                "databases.69213bf90008f76dea4c.collections.chats.documents",
                callback = callback
            )
            val messagesSubscription = realtime.subscribe(
                "databases.69213bf90008f76dea4c.collections.messages.documents",
                callback = callback
            )
            // Both subscriptions must be closed here, or realtime keeps delivering to a closed
            // channel.
            awaitClose {
                subscription.close()
                messagesSubscription.close()
            }
        }
    }

    /**
     * The signed-in path is the same as subscribe, except viewerId is passed untrimmed and is not
     * checked for blank. The fallback path listens only on the messages channel.
     */
    suspend fun ProducerScope<IncomingChatMessage?>.subscribeMessagesOnly() {
        val channels = listOf(
            "databases.69213bf90008f76dea4c.collections.messages.documents",
            "databases.69213bf90008f76dea4c.collections.chats.documents"
        )
        val currentUserId = repository.sessionManager.currentUserId()
        if (!currentUserId.isNullOrBlank()) {
            val task = launch {
                RealtimeSubscriptionFlow(
                    repository = repository,
                    channels = channels,
                    currentUserId = currentUserId,
                    activeChatId = viewerId,
                    scope = this@subscribeMessagesOnly
                ).invoke()
            }
            task.invokeOnCompletion { close(it) }
            awaitClose { task.cancel() }
        } else {
            val subscription = repository.realtime.subscribe(
                "databases.69213bf90008f76dea4c.collections.messages.documents",
                callback = onEvent@{ event ->
                    val payload = event.payload as? Map<*, *> ?: return@onEvent
                    val current = payload["chat_id"]?.toString().orEmpty()
                    // Compares against viewerId as given, with no trimming.
                    if (current.isBlank() || current != viewerId) return@onEvent
                    val message = payload["message"]?.toString()?.trim().orEmpty()
                    val senderId = payload["sender_id"]?.toString()?.trim().orEmpty()
                    val createdAt = parseCreatedAt(payload["\$createdAt"]) ?: System.currentTimeMillis()
                    if (message.isBlank()) return@onEvent
                    trySend(
                        IncomingChatMessage(
                            isSystem = false,
                            id = payload["\$id"]?.toString().orEmpty(),
                            chatId = current,
                            senderId = senderId,
                            text = message,
                            createdAtMs = createdAt,
                            readAt = payload["read_at"]?.toString()
                        )
                    )
                }
            )
            awaitClose { subscription.close() }
        }
    }

    /**
     * Reads a whole number as epoch milliseconds as-is, so "1500" gives 1500. Failing that, it
     * parses an ISO-8601 offset date-time and converts it to epoch milliseconds. A null raw value
     * or an unparseable one gives null.
     */
    private fun parseCreatedAt(raw: Any?): Long? {
        val text = raw?.toString()?.trim() ?: return null
        return text.toLongOrNull()
            ?: runCatching { OffsetDateTime.parse(text).toInstant().toEpochMilli() }.getOrNull()
    }
}
