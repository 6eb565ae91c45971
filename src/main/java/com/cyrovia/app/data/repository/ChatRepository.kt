package com.cyrovia.app.data.repository

import com.cyrovia.app.data.appwrite.AppwriteRealtimeCookieSocket
import com.cyrovia.app.data.appwrite.MessageDocument
import app.auth.AppwriteFunctionCaller
import app.auth.SessionManager
import guard.runAuthorized
import io.appwrite.ID
import io.appwrite.Query
import io.appwrite.services.Account
import io.appwrite.services.Databases
import io.appwrite.services.Realtime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media2.MediaUrls

class ChatRepository(
    internal val databases: Databases,
    internal val realtime: Realtime,
    internal val realtimeCookieSocket: AppwriteRealtimeCookieSocket,
    internal val sessionManager: SessionManager,
    private val account: Account,
    internal val appwriteAuthGuard: AppwriteFunctionCaller,
) {

    suspend fun sendDraftMessage(
        chatId: String,
        reqUserId: String,
        replyToSender: ChatVoteTarget,
        replyText: String,
    ) = appwriteAuthGuard.runAuthorized(Dispatchers.IO) {
        databases.createDocument(
            databaseId = AppwriteConstants.DATABASE_ID,
            collectionId = AppwriteConstants.COLLECTION_MESSAGES,
            documentId = ID.unique(),
            data = mapOf(
                "chat_id" to chatId,
                "sender_id" to reqUserId,
                "reply_to_sender" to replyToSender.name.lowercase(),
                "content_text" to replyText,
            )
        )
        // Ending with Unit makes the block yield Unit instead of the created document.
        Unit
    }

    suspend fun createChat(
        firstMemberId: String,
        secondMemberId: String
    ) = appwriteAuthGuard.runAuthorized(Dispatchers.IO) {
        databases.createDocument(
            databaseId = AppwriteConstants.DATABASE_ID,
            collectionId = AppwriteConstants.COLLECTION_MESSAGES,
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
    ) = appwriteAuthGuard.runAuthorized(Dispatchers.IO) {
        // Only the first document with this chat_id is updated. The status is stored under a field
        // named after the user id.
        val document = databases.listDocuments(
            AppwriteConstants.DATABASE_ID,
            AppwriteConstants.COLLECTION_MESSAGES,
            listOf(Query.equal("chat_id", chatId))
        ).documents.firstOrNull()
            ?: throw NoSuchElementException("Chat not found: $chatId")
        databases.updateDocument(
            databaseId = AppwriteConstants.DATABASE_ID,
            collectionId = AppwriteConstants.COLLECTION_MESSAGES,
            documentId = document.id,
            data = mapOf(reqUserId to reqStatus.name.lowercase())
        )
        Unit
    }

    suspend fun deleteChat(chatId: String) = appwriteAuthGuard.runAuthorized(Dispatchers.IO) {
        databases.deleteDocument(
            databaseId = AppwriteConstants.DATABASE_ID,
            collectionId = AppwriteConstants.COLLECTION_MESSAGES,
            documentId = chatId
        )
        Unit
    }

    suspend fun markMessagesRead(
        chatId: String,
        matchId: String
    ) = appwriteAuthGuard.runAuthorized(Dispatchers.IO) {
        databases.listDocuments(
            AppwriteConstants.DATABASE_ID,
            AppwriteConstants.COLLECTION_MESSAGES,
            listOf(Query.equal("chat_id", chatId))
        ).documents.forEach { document ->
            val readBy = document.data["read_by"].toStringList()
            // Only documents lacking matchId are written, so calling this again adds no duplicate
            // entries.
            if (matchId !in readBy) {
                databases.updateDocument(
                    databaseId = AppwriteConstants.DATABASE_ID,
                    collectionId = AppwriteConstants.COLLECTION_MESSAGES,
                    documentId = document.id,
                    data = mapOf("read_by" to readBy + matchId)
                )
            }
        }
    }

    suspend fun loadMessages(
        chatId: String
    ) = appwriteAuthGuard.runAuthorized(Dispatchers.IO) {
        databases.listDocuments(
            AppwriteConstants.DATABASE_ID,
            AppwriteConstants.COLLECTION_MESSAGES,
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
        val userId = runCatching {
            // Any failure to read the account counts as no user, so the call reports success
            // without marking anything.
            withContext(Dispatchers.IO) {
                account.get().id
            }
        }.getOrNull()
        // Nothing to do without a signed-in user
        if (userId.isNullOrBlank()) {
            return Result.success(Unit)
        }
        return appwriteAuthGuard.runAuthorized(Dispatchers.IO) {
            // The user id is read again here, so this request runs under the guard.
            val currentUserId = account.get().id
            databases.listDocuments(
                AppwriteConstants.DATABASE_ID,
                AppwriteConstants.COLLECTION_MESSAGES,
                listOf(Query.equal("chat_id", chatId))
            ).documents.forEach { document ->
                val readBy = document.data["read_by"].toStringList()
                // Documents already holding the id are skipped, so repeated calls add no
                // duplicates. Each unread document costs one update request.
                if (currentUserId !in readBy) {
                    databases.updateDocument(
                        databaseId = AppwriteConstants.DATABASE_ID,
                        collectionId = AppwriteConstants.COLLECTION_MESSAGES,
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
    ) = appwriteAuthGuard.runAuthorized(Dispatchers.IO) {
        val data = mapOf(
            "chat_id" to chatId,
            "sender_id" to senderId,
            "content_text" to text,
            "content_type" to type,
            "status" to status,
            "extra_data" to extraData
        )
        databases.createDocument(
            databaseId = AppwriteConstants.DATABASE_ID,
            collectionId = AppwriteConstants.COLLECTION_MESSAGES,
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
    ) = appwriteAuthGuard.runAuthorized(Dispatchers.IO) {
        // A channel equal to roleId is left subscribed; any other channel is unsubscribed.
        if (channel != roleId) {
            realtimeCookieSocket.unsubscribe(channel)
        }
    }

    internal fun parseMessageDocument(payload: Map<String, Any?>): MessageDocument {
        // id, chat_id and sender_id are required and throw when absent or not strings; other
        // fields fall back to defaults or null.
        val id = payload["\$id"] as? String
            ?: throw IllegalStateException("Missing \$id in realtime payload")
        val chatId = payload["chat_id"] as? String
            ?: throw IllegalStateException("Missing chat_id in realtime payload")
        val senderId = payload["sender_id"] as? String
            ?: throw IllegalStateException("Missing sender_id in realtime payload")
        val contentType = payload["content_type"] as? String ?: "text"
        val contentText = payload["content_text"] as? String
        val mediaId = payload["media_id"] as? String

        // A missing or unparsable created_at becomes 0, and 0 or negative values pass through the
        // seconds check unchanged.
        val createdAtRaw = when (val value = payload["created_at"]) {
            is Number -> value.toLong()
            is String -> value.toLongOrNull()
            else -> null
        } ?: 0L
        // Values below 10^10 are in seconds and are converted to milliseconds
        val createdAt = when {
            // For example, 1_700_000_000 becomes 1_700_000_000_000, while a millisecond value such
            // as 1_700_000_000_000 is kept as is.
            createdAtRaw in 1..9_999_999_999L -> createdAtRaw * 1000
            else -> createdAtRaw
        }

        // A blank media_url falls back to content_media_url, which is taken as is, even when
        // blank.
        val mediaUrl = (payload["media_url"] as? String)?.ifBlank { null }
            ?: (payload["content_media_url"] as? String)
        val previewUrl = (payload["preview_url"] as? String)?.ifBlank { null }
        val coverUrl = (payload["cover_url"] as? String)?.ifBlank { null }
        val mediaStatus = (payload["media_status"] as? String)?.ifBlank { null }
        // A non-blank created_at string wins; otherwise the system $createdAt is used.
        val createdAtText =
            (payload["created_at"] as? String)?.ifBlank { null } ?: payload["\$createdAt"] as? String

        val resolvedCover: String?
        val resolvedPreview: String?
        if (contentType == "video" || mediaId != null && contentType != "image") {
            if (contentType == "video") {
                resolvedCover = coverUrl ?: let {
                    val normalizedInput = if (mediaUrl != null && mediaUrl.isNotBlank() &&
                        mediaUrl.startsWith("http", ignoreCase = true)
                    ) {
                        MediaUrls.extractPath(mediaUrl)
                    } else {
                        mediaUrl
                    }
                    // If the media URL yields no path, the original video is assumed at
                    // videos/original/<mediaId>.mp4.
                    val normalizedPath = MediaUrls.normalizePath(normalizedInput)
                        ?: mediaId?.takeIf { it.isNotBlank() }?.let { "videos/original/${it.trim()}.mp4" }
                    val path = if (normalizedPath == null) {
                        mediaId?.takeIf { it.isNotBlank() }?.let { "videos/cover/${it.trim()}.jpg" }
                    } else {
                        val fileName = normalizedPath.substringAfterLast('/').ifBlank { null }
                        // The last extension is dropped from the file name: ".../abc.mp4" gives
                        // cover "videos/cover/abc.jpg". A name like ".mp4" leaves nothing and
                        // falls back to the trimmed mediaId.
                        val originalName = (fileName ?: "").substringBeforeLast('.').ifEmpty { null }
                            ?: mediaId?.trim() ?: ""
                        if (originalName.isNotBlank()) {
                            "videos/cover/${originalName}.jpg"
                        } else {
                            null
                        }
                    }
                    path?.let { MediaUrls.buildUrl(it) }
                }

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
                        // The whole path, minus its last extension, is nested under
                        // videos/preview: "videos/original/abc.mp4" gives
                        // "videos/preview/videos/original/abc_preview.mp4".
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

        return MessageDocument(
            id = id,
            chatId = chatId,
            senderId = senderId,
            contentText = contentText,
            contentType = contentType,
            mediaId = mediaId,
            memberIds = payload["member_ids"].toStringList(),
            readBy = payload["read_by"].toStringList(),
            status = payload["status"] as? String ?: "sent",
            reviewStatus = (payload["review_status"] as? String)?.ifBlank { null },
            createdAt = createdAt,
            isRecalled = payload["is_recalled"] as? Boolean ?: false,
            systemEvent = payload["system_event"] as? String,
            extraData = payload["extra_data"] as? String,
            replyToMessageId = payload["reply_to_message_id"] as? String,
            mediaUrl = mediaUrl,
            contentMediaUrl = mediaUrl,
            thumbUrl = resolvedPreview,
            coverUrl = resolvedCover,
            mediaStatus = mediaStatus,
            createdAtText = createdAtText,
            createdAtIso = createdAtText ?: payload["\$createdAt"] as? String,
            updatedAtText = payload["\$updatedAt"] as? String
        )
    }

    companion object {
        /**
         * A non-list value yields an empty list, and non-string elements are dropped.
         */
        private fun Any?.toStringList(): List<String> {
            return (this as? List<*>)?.mapNotNull { it as? String } ?: emptyList()
        }
    }

    /** The signed-in user's id, from the stored session or else from the account. */
    suspend fun currentUserId(): String = sessionManager.getUserId()?.takeIf { it.isNotBlank() } ?: account.get().id
}
