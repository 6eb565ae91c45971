/*
 * Reads and writes chat message documents in an Appwrite database, calls server functions for
 * guarded sends, forwarding and chat clearing, and turns realtime socket events into Kotlin flows.
 * Most suspend methods run their body through appwriteAuthGuard.runInContext on Dispatchers.IO, so
 * what they return is whatever runInContext makes of the block's value. Raw document maps from
 * queries and realtime payloads go through parseMessageDocument, which fills defaults, scales
 * created_at to milliseconds and derives video cover and preview URLs. The realtime flows
 * subscribe with the session secret from sessionManager and then filter and map each event, while
 * clearChat is an extension that posts straight to a server function.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.data.appwrite.AppwriteRealtimeCookieSocket
import com.cyrovia.app.data.appwrite.MessageDocument
import com.cyrovia.app.data.appwrite.AppwriteConfig
import app.auth.AppwriteFunctionCaller
import app.auth.SessionManager
import app.util.runInContext
import io.appwrite.ID
import io.appwrite.Query
import io.appwrite.services.Account
import io.appwrite.services.Databases
import io.appwrite.services.Realtime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import org.json.JSONObject
import media2.MediaUrls
import api.response.ApiException
import app.chat.ui2.UiMessage
import kotlinx.coroutines.flow.channelFlow
import payload.IdUtils
import remote.callFunction
import remote.ensureSuccess
import shared.parseMessageDocument as parseMessageJson

/**
 * The internal properties are visible to the rest of the module, and the repository itself is
 * handed to DirectChatQueryCall, DirectChatCreator and RealtimeCollector below.
 */
class ChatRepository(
    internal val databases: Databases,
    internal val realtime: Realtime,
    internal val realtimeCookieSocket: AppwriteRealtimeCookieSocket,
    internal val sessionManager: SessionManager,
    private val account: Account,
    internal val appwriteAuthGuard: AppwriteFunctionCaller,
) {

    /**
     * Creates one message document with a fresh unique id; reply_to_sender stores the enum
     * constant's name lowercased, so a constant named ABC is stored as "abc".
     */
    suspend fun sendDraftMessage(
        chatId: String,
        reqUserId: String,
        replyToSender: ChatVoteTarget,
        replyText: String,
    ) = appwriteAuthGuard.runInContext(Dispatchers.IO) {
        databases.createDocument(
            databaseId = AppwriteConfig.DATABASE_ID_TM,
            collectionId = AppwriteConfig.COLLECTION_ID_MESSAGES,
            documentId = ID.unique(),
            data = mapOf(
                "chat_id" to chatId,
                "sender_id" to reqUserId,
                "reply_to_sender" to replyToSender.name.lowercase(),
                "content_text" to replyText,
            )
        )
        // Ends the block with Unit so the call yields no value instead of the created Document.
        Unit
    }

    /**
     * Creates a document whose chat_id is a second, separately generated unique id; neither id is
     * returned, so the caller cannot learn the new chat id from this call.
     */
    suspend fun createChat(
        firstMemberId: String,
        secondMemberId: String
    ) = appwriteAuthGuard.runInContext(Dispatchers.IO) {
        databases.createDocument(
            databaseId = AppwriteConfig.DATABASE_ID_TM,
            collectionId = AppwriteConfig.COLLECTION_ID_MESSAGES,
            documentId = ID.unique(),
            data = mapOf(
                "chat_id" to ID.unique(),
                "sender_id" to firstMemberId,
                "member_ids" to listOf(firstMemberId, secondMemberId),
            )
        )
        Unit
    }

    suspend fun updateMemberStatus(
        chatId: String,
        reqUserId: String,
        reqStatus: MemberStatus
    ) = appwriteAuthGuard.runInContext(Dispatchers.IO) {
        // Takes the first document whose chat_id matches; when there is none, the block throws
        // NoSuchElementException naming the chat id.
        val document = databases.listDocuments(
            AppwriteConfig.DATABASE_ID_TM,
            AppwriteConfig.COLLECTION_ID_MESSAGES,
            listOf(Query.equal("chat_id", chatId))
        ).documents.firstOrNull()
            ?: throw NoSuchElementException("Chat not found: $chatId")
        // The field key is the user id itself and the value is the status name lowercased, so user
        // "u1" with a constant named ABC writes {"u1": "abc"}.
        databases.updateDocument(
            databaseId = AppwriteConfig.DATABASE_ID_TM,
            collectionId = AppwriteConfig.COLLECTION_ID_MESSAGES,
            documentId = document.id,
            data = mapOf(reqUserId to reqStatus.name.lowercase())
        )
        Unit
    }

    suspend fun deleteChat(chatId: String) = appwriteAuthGuard.runInContext(Dispatchers.IO) {
        val document = databases.listDocuments(
            AppwriteConfig.DATABASE_ID_TM,
            AppwriteConfig.COLLECTION_ID_MESSAGES,
            listOf(Query.equal("chat_id", chatId))
        ).documents.firstOrNull()
            ?: throw NoSuchElementException("Chat not found: $chatId")
        // Only that first matching document is deleted, even if more share the chat_id.
        databases.deleteDocument(
            databaseId = AppwriteConfig.DATABASE_ID_TM,
            collectionId = AppwriteConfig.COLLECTION_ID_MESSAGES,
            documentId = document.id
        )
        Unit
    }

    suspend fun markMessagesRead(
        chatId: String,
        matchId: String
    ) = appwriteAuthGuard.runInContext(Dispatchers.IO) {
        // Adds matchId to read_by on each document this one list call returns, issuing one update
        // per document that lacks it; documents that already hold it are skipped, so repeating the
        // call adds no duplicates.
        databases.listDocuments(
            AppwriteConfig.DATABASE_ID_TM,
            AppwriteConfig.COLLECTION_ID_MESSAGES,
            listOf(Query.equal("chat_id", chatId))
        ).documents.forEach { document ->
            val readBy = document.data["read_by"].toStringList()
            if (matchId !in readBy) {
                databases.updateDocument(
                    databaseId = AppwriteConfig.DATABASE_ID_TM,
                    collectionId = AppwriteConfig.COLLECTION_ID_MESSAGES,
                    documentId = document.id,
                    data = mapOf("read_by" to readBy + matchId)
                )
            }
        }
    }

    suspend fun loadMessages(
        chatId: String
    ) = appwriteAuthGuard.runInContext(Dispatchers.IO) {
        // Sorted oldest first by created_at; the system fields are merged into the data map
        // because parseMessageDocument reads $id, $createdAt and $updatedAt from the same map, and
        // on a key clash the right-hand map wins.
        databases.listDocuments(
            AppwriteConfig.DATABASE_ID_TM,
            AppwriteConfig.COLLECTION_ID_MESSAGES,
            listOf(
                Query.equal("chat_id", chatId),
                Query.orderAsc("created_at")
            )
        ).documents.map { document ->
            parseMessageDocument(
                document.data + mapOf(
                    "\$id" to document.id,
                    "\$createdAt" to document.createdAt,
                    "\$updatedAt" to document.updatedAt
                )
            )
        }
    }

    suspend fun markChatReadForCurrentUser(chatId: String): Result<Unit> {
        // Any failure of account.get() becomes null here, so a missing session ends in success
        // below rather than in an error.
        val userId = runCatching {
            withContext(Dispatchers.IO) {
                account.get().id
            }
        }.getOrNull()
        // Nothing to do without a signed-in user
        if (userId.isNullOrBlank()) {
            return Result.success(Unit)
        }
        return appwriteAuthGuard.runInContext(Dispatchers.IO) {
            // The id is fetched a second time inside the guard, and this value is the one written
            // to read_by.
            val currentUserId = account.get().id
            databases.listDocuments(
                AppwriteConfig.DATABASE_ID_TM,
                AppwriteConfig.COLLECTION_ID_MESSAGES,
                listOf(Query.equal("chat_id", chatId))
            ).documents.forEach { document ->
                val readBy = document.data["read_by"].toStringList()
                if (currentUserId !in readBy) {
                    databases.updateDocument(
                        databaseId = AppwriteConfig.DATABASE_ID_TM,
                        collectionId = AppwriteConfig.COLLECTION_ID_MESSAGES,
                        documentId = document.id,
                        data = mapOf("read_by" to readBy + currentUserId)
                    )
                }
            }
        }
    }

    suspend fun insertMessage(
        chatId: String,
        senderId: String,
        text: String,
        type: String,
        status: String,
        extraData: String,
    ) = appwriteAuthGuard.runInContext(Dispatchers.IO) {
        // Every value is stored as given, with no check of type or status strings.
        val data = mapOf(
            "chat_id" to chatId,
            "sender_id" to senderId,
            "content_text" to text,
            "content_type" to type,
            "status" to status,
            "extra_data" to extraData
        )
        databases.createDocument(
            databaseId = AppwriteConfig.DATABASE_ID_TM,
            collectionId = AppwriteConfig.COLLECTION_ID_MESSAGES,
            documentId = ID.unique(),
            data = data
        )
        Unit
    }

    suspend fun subscribeToChat(
        roleId: String,
        channel: String,
        callback: String,
        userId: String?
    ) = appwriteAuthGuard.runInContext(Dispatchers.IO) {
        // Only unsubscribes, and only when channel differs from roleId; nothing is subscribed
        // here.
        if (channel != roleId) {
            realtimeCookieSocket.unsubscribe(channel)
        }
    }

    /**
     * Builds a MessageDocument from a raw map and throws IllegalStateException when $id, chat_id
     * or sender_id is missing or not a string; other fields fall back to defaults such as
     * content_type "text" and status "sent".
     */
    internal fun parseMessageDocument(payload: Map<String, Any?>): MessageDocument {
        val id = payload["\$id"] as? String
            ?: throw IllegalStateException("Missing \$id in realtime payload")
        val chatId = payload["chat_id"] as? String
            ?: throw IllegalStateException("Missing chat_id in realtime payload")
        val senderId = payload["sender_id"] as? String
            ?: throw IllegalStateException("Missing sender_id in realtime payload")
        val contentType = payload["content_type"] as? String ?: "text"
        val contentText = payload["content_text"] as? String
        val mediaId = payload["media_id"] as? String

        // A number or a numeric string is accepted; anything else, or a string that does not
        // parse, gives 0.
        val createdAtRaw = when (val value = payload["created_at"]) {
            is Number -> value.toLong()
            is String -> value.toLongOrNull()
            else -> null
        } ?: 0L
        // Values below 10^10 are in seconds and are converted to milliseconds
        val createdAt = when {
            // For example 1_500 becomes 1_500_000, while 0, negative values and values of 10^10
            // and above pass through unchanged.
            createdAtRaw in 1..9_999_999_999L -> createdAtRaw * 1000
            else -> createdAtRaw
        }

        // A blank media_url falls through to content_media_url, which is taken as it is, even if
        // blank.
        val mediaUrl = (payload["media_url"] as? String)?.ifBlank { null }
            ?: (payload["content_media_url"] as? String)
        val previewUrl = (payload["preview_url"] as? String)?.ifBlank { null }
        val coverUrl = (payload["cover_url"] as? String)?.ifBlank { null }
        val mediaStatus = (payload["media_status"] as? String)?.ifBlank { null }
        // Prefers a non-blank created_at string, so a numeric created_at string is also used as
        // this text; otherwise $createdAt.
        val createdAtText =
            (payload["created_at"] as? String)?.ifBlank { null } ?: payload["\$createdAt"] as? String

        val resolvedCover: String?
        val resolvedPreview: String?
        if (contentType == "video" || mediaId != null && contentType != "image") {
            if (contentType == "video") {
                // An explicit cover_url wins; otherwise the cover path is built from the media
                // file's name, for example, if normalizePath gives null and media_id is " abc ",
                // the path falls back to "videos/original/abc.mp4", its name "abc.mp4" yields
                // "abc", and the cover becomes "videos/cover/abc.jpg".
                resolvedCover = coverUrl ?: let {
                    // Full http or https URLs are first cut down to a storage path by
                    // MediaUrls.extractPath; other values go to normalizePath as they are.
                    val normalizedInput = if (mediaUrl != null && mediaUrl.isNotBlank() &&
                        mediaUrl.startsWith("http", ignoreCase = true)
                    ) {
                        MediaUrls.extractPath(mediaUrl)
                    } else {
                        mediaUrl
                    }
                    val normalizedPath = MediaUrls.normalizePath(normalizedInput)
                        ?: mediaId?.takeIf { it.isNotBlank() }?.let { "videos/original/${it.trim()}.mp4" }
                    val path = if (normalizedPath == null) {
                        mediaId?.takeIf { it.isNotBlank() }?.let { "videos/cover/${it.trim()}.jpg" }
                    } else {
                        val fileName = normalizedPath.substringAfterLast('/').ifBlank { null }
                        // Drops the extension, and a name with no dot is kept whole; if that
                        // leaves nothing, as for ".jpg", the trimmed media id is used, or "" when
                        // there is none.
                        val originalName = (fileName ?: "").substringBeforeLast('.').ifEmpty { null }
                            ?: mediaId?.trim() ?: ""
                        if (originalName.isNotBlank()) {
                            "videos/cover/${originalName}.jpg"
                        } else {
                            null
                        }
                    }
                    // A null path leaves the cover null rather than building a URL.
                    path?.let { MediaUrls.buildUrl(it) }
                }

                // Keeps the directories of the original path, so "videos/original/abc.mp4" becomes
                // "videos/preview/videos/original/abc_preview.mp4".
                resolvedPreview = previewUrl ?: let {
                    val normalizedInput = if (mediaUrl != null && mediaUrl.isNotBlank() &&
                        mediaUrl.startsWith("http", ignoreCase = true)
                    ) {
                        MediaUrls.extractPath(mediaUrl)
                    } else {
                        mediaUrl
                    }
                    val normalizedPath = MediaUrls.normalizePath(normalizedInput)
                        ?: mediaId?.takeIf { it.isNotBlank() }?.let { "videos/original/${it.trim()}.mp4" }
                    val previewPath = if (normalizedPath == null) {
                        mediaId?.takeIf { it.isNotBlank() }
                            ?.let { "videos/preview/videos/original/${it.trim()}_preview.mp4" }
                    } else {
                        val base = if (normalizedPath.contains('.')) {
                            normalizedPath.substringBeforeLast('.')
                        } else {
                            normalizedPath
                        }
                        "videos/preview/${base}_preview.mp4"
                    }
                    previewPath?.let { MediaUrls.buildUrl(it) }
                }
            } else {
                resolvedCover = coverUrl
                resolvedPreview = previewUrl
            }
        } else {
            resolvedCover = coverUrl
            resolvedPreview = previewUrl
        }

        // content_media_url receives the same resolved value as mediaUrl, and createdAtIso repeats
        // the $createdAt fallback already used for createdAtText.
        return MessageDocument(
            `$id` = id,
            chat_id = chatId,
            sender_id = senderId,
            content_text = contentText,
            content_type = contentType,
            media_id = mediaId,
            member_ids = payload["member_ids"].toStringList(),
            read_by = payload["read_by"].toStringList(),
            status = payload["status"] as? String ?: "sent",
            review_status = (payload["review_status"] as? String)?.ifBlank { null },
            created_at = createdAt,
            is_recalled = payload["is_recalled"] as? Boolean ?: false,
            system_event = payload["system_event"] as? String,
            extra_data = payload["extra_data"] as? String,
            reply_to_message_id = payload["reply_to_message_id"] as? String,
            mediaUrl = mediaUrl,
            content_media_url = mediaUrl,
            previewUrl = resolvedPreview,
            coverUrl = resolvedCover,
            mediaStatus = mediaStatus,
            `$createdAt` = createdAtText,
            createdAtIso = createdAtText ?: payload["\$createdAt"] as? String,
            `$updatedAt` = payload["\$updatedAt"] as? String
        )
    }

    companion object {
        /**
         * Anything that is not a List gives an empty list, and non-string elements are dropped.
         */
        private fun Any?.toStringList(): List<String> {
            return (this as? List<*>)?.mapNotNull { it as? String } ?: emptyList()
        }

        /**
         * Maps a message payload to a chat-list update; chat-level fields stay null, and error()
         * throws IllegalStateException when chat_id is absent.
         */
        internal fun chatListUpdateFromMessage(payload: Map<String, Any?>, changeType: ChangeType): ChatListRealtimeUpdate {
            val contentType = payload["content_type"] as? String
            return ChatListRealtimeUpdate(
                eventType = changeType,
                chatId = payload["chat_id"] as? String ?: error("message without chat_id"),
                memberIds = payload["member_ids"].toStringList(),
                type = null,
                status = null,
                matchId = null,
                matchDocId = null,
                circleId = null,
                lastMessagePreview = previewOf(contentType, payload["content_text"] as? String),
                lastMessageAtIso = payload["\$createdAt"] as? String,
                lastMessageId = payload["\$id"] as? String,
                lastMessageSenderId = payload["sender_id"] as? String,
                lastMessageContentType = contentType,
                deletedForIds = payload["deleted_for_ids"].toStringList(),
                updatedAt = payload["\$updatedAt"] as? String,
            )
        }

        internal fun chatListUpdateFromChat(payload: Map<String, Any?>, changeType: ChangeType): ChatListRealtimeUpdate {
            // Chat documents keep their last message's type under last_message_type, which also
            // picks the preview placeholder.
            val contentType = payload["last_message_type"] as? String
            return ChatListRealtimeUpdate(
                eventType = changeType,
                chatId = (payload["chat_id"] as? String)?.takeIf { it.isNotBlank() }
                    ?: payload["\$id"] as? String ?: error("chat without id"),
                memberIds = payload["member_ids"].toStringList(),
                type = payload["type"] as? String,
                status = payload["status"] as? String,
                matchId = payload["match_id"] as? String,
                matchDocId = payload["match_doc_id"] as? String,
                circleId = payload["circle_id"] as? String,
                lastMessagePreview = previewOf(contentType, payload["last_message_preview"] as? String),
                lastMessageAtIso = payload["last_message_at"] as? String,
                lastMessageId = payload["last_message_id"] as? String,
                lastMessageSenderId = payload["last_message_sender_id"] as? String,
                lastMessageContentType = contentType,
                deletedForIds = payload["deleted_for_ids"].toStringList(),
                updatedAt = payload["\$updatedAt"] as? String,
            )
        }

        // The same placeholders as the chat list fetch uses for media without text.
        private fun previewOf(contentType: String?, text: String?): String = when (contentType) {
            "image" -> text?.takeIf { it.isNotBlank() } ?: "[图片]"
            "audio" -> text?.takeIf { it.isNotBlank() } ?: "[语音]"
            "video" -> text?.takeIf { it.isNotBlank() } ?: "[视频]"
            "match_invite" -> text?.takeIf { it.isNotBlank() } ?: "[约球邀请]"
            else -> text.orEmpty()
        }
    }

    /**
     * Changes to [userId]'s chats from the realtime socket: new or edited messages and chat
     * documents, each as a chat-list update; events of chats the user is not a member of are left out.
     */
    fun observeChatListUpdates(userId: String): Flow<ChatListRealtimeUpdate> = callbackFlow {
        // Builds channel names of the form databases.<db>.collections.<collection>.documents for
        // the chats and messages collections.
        val base = "databases.${AppwriteConfig.DATABASE_ID_TM}.collections"
        val channels = listOf(
            "$base.${AppwriteConfig.COLLECTION_ID_CHATS}.documents",
            "$base.${AppwriteConfig.COLLECTION_ID_MESSAGES}.documents",
        )
        // collect suspends the producer for as long as the socket flow runs, so awaitClose is
        // reached only after that flow ends.
        realtimeCookieSocket.subscribe(channels, sessionManager.getSessionSecret()).collect { event ->
            val payload = event.payload ?: return@collect
            // Create is checked before update, so an event list holding both counts as CREATED;
            // any other event, such as a delete, is dropped.
            val changeType = when {
                event.events.any { it.endsWith(".create") } -> ChangeType.CREATED
                event.events.any { it.endsWith(".update") } -> ChangeType.UPDATED
                else -> return@collect
            }
            val collectionId = (payload["\$collectionId"] as? String)?.trim()
            // Without a $collectionId, a payload that has both chat_id and sender_id is treated as
            // a message.
            val isMessage = collectionId == AppwriteConfig.COLLECTION_ID_MESSAGES ||
                (collectionId == null && payload["chat_id"] != null && payload["sender_id"] != null)
            // A payload that fails to map is skipped silently rather than ending the flow.
            val update = runCatching {
                if (isMessage) chatListUpdateFromMessage(payload, changeType)
                else chatListUpdateFromChat(payload, changeType)
            }.getOrNull() ?: return@collect
            // trySend does not suspend and its result is ignored, so an update is lost when the
            // channel is full or closed.
            if (userId in update.memberIds) trySend(update)
        }
        // Keeps the flow open until the collector cancels it.
        awaitClose()
    }

    /** The signed-in user's id, from the stored session or else from the account. */
    suspend fun currentUserId(): String = sessionManager.getUserId()?.takeIf { it.isNotBlank() } ?: account.get().id

    /** The direct chat of the two users, or null when none exists yet. */
    suspend fun findDirectChatId(userId: String, peerId: String): Result<String?> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) { DirectChatQueryCall(userId, peerId, this@ChatRepository).invoke() }

    suspend fun createDirectChat(userId: String, peerId: String): Result<String> =
        appwriteAuthGuard.runInContext(Dispatchers.IO) { DirectChatCreator(this@ChatRepository, userId, peerId).createDirectChat() }

    /**
     * Sends through tm-message-send, which applies the DM gate and moderation. A refusal fails
     * with an ApiException that carries the server's code.
     */
    suspend fun sendGuarded(
        chatId: String,
        contentType: String,
        content: String,
        mediaId: String?,
        confirmed: Boolean?,
        targetId: String?,
    ): Result<MessageDocument> = appwriteAuthGuard.runInContext(Dispatchers.IO) {
        // The fourth argument is passed as null; target_id is added only when non-blank.
        val payload = IdUtils.buildChatMessageJson(chatId, contentType, content, null, confirmed, mediaId)
        targetId?.takeIf { it.isNotBlank() }?.let { payload.put("target_id", it) }
        // The result must pass ensureSuccess before the message object is read, and a missing
        // message object throws ApiException built from the result.
        val result = callFunction(appwriteAuthGuard, "tm-message-send", payload)
        ensureSuccess(result)
        parseMessageJson(result.data?.optJSONObject("message") ?: throw ApiException(result))
    }

    /** Opens (or creates) the direct chat with [targetUserId] and sends [message]'s content there. */
    internal suspend fun forwardGuarded(targetUserId: String, message: UiMessage): Result<MessageDocument> {
        // First asks chat-open-direct for the chat id, in its own guarded call, so a failure here
        // means no message is sent.
        val opened = appwriteAuthGuard.runInContext(Dispatchers.IO) {
            val result = callFunction(appwriteAuthGuard, "chat-open-direct", JSONObject().put("target_user_id", targetUserId))
            ensureSuccess(result)
            // org.json's optString returns "" for a missing key and "null" for a JSON null, so
            // both are rejected.
            result.data?.optString("chat_id")?.takeIf { it.isNotBlank() && it != "null" } ?: throw ApiException(result)
        }
        // Returns the open failure as it is instead of calling sendGuarded.
        val chatId = opened.getOrElse { return Result.failure(it) }
        // The forward passes no confirmation and names the target user as target_id.
        return sendGuarded(chatId, message.contentType.value, message.contentText, message.mediaId, null, targetUserId)
    }

    /** Created and updated messages of [chatId], from the realtime socket. */
    fun subscribeMessages(chatId: String): Flow<MessageRealtimeEvent> = channelFlow {
        // channelFlow lets RealtimeCollector send events from the producer scope passed to it as
        // the third argument.
        realtimeCookieSocket.subscribe(
            listOf("databases.${AppwriteConfig.DATABASE_ID_TM}.collections.${AppwriteConfig.COLLECTION_ID_MESSAGES}.documents"),
            sessionManager.getSessionSecret(),
        ).collect(RealtimeCollector(this@ChatRepository, chatId, this))
    }
}

/**
 * Runs outside runInContext and calls executeFunction directly; it returns nothing and signals
 * failure only by throwing.
 */
suspend fun ChatRepository.clearChat(
    viewerId: String,
    chatId: String,
    scope: ChatVoteTarget,
    matchDocId: String?
) {
    val payload = JSONObject().apply {
        put("viewer_id", viewerId)
        put("chat_id", chatId)
        // The scope goes out as the enum's value property, not its name.
        put("scope", scope.value)
        matchDocId?.let { put("match_doc_id", it) }
    }.toString()
    val execution = appwriteAuthGuard.executeFunction(
        functionId = "tm-chat-clear",
        body = payload
    )
    // A blank body throws, and so does any code other than 0, including an absent code, which
    // reads as -1.
    val body = execution.ifBlank { error("empty chat clear response") }
    // A body that is not valid JSON makes the JSONObject constructor throw JSONException.
    val json = JSONObject(body)
    if (json.optInt("code", -1) != 0) {
        error("clear chat failed: ${json.optString("message")}")
    }

}
