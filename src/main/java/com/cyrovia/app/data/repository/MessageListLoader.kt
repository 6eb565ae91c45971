/*
 * Fetches one page of a chat's messages from the tm-message-list function. The request and reply
 * are handled as JSON with the repository's serializer. Each item is mapped into a
 * MessageDocument, and the page is sorted by created_at. The result is a MessagePage that carries
 * the offset for the next request.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.data.appwrite.MessageDocument
import com.cyrovia.app.data.messages.MessageListData
import com.cyrovia.app.data.messages.MessageListRequest
import com.cyrovia.app.data.messages.MessageListResponse
import com.cyrovia.app.data.model.MediaDto

internal class MessageListLoader(private val repository: JsonAuthRepository) {
    suspend fun load(chatId: String, limit: Int, offset: Int): MessagePage {
        val json = repository.json
        val authGuard = repository.authGuard
        val normalizedChatId = chatId.trim()
        // A blank or whitespace-only chatId throws IllegalArgumentException before any call is
        // made.
        require(normalizedChatId.isNotEmpty()) { "chatId is blank" }
        val body = json.encodeToString(MessageListRequest.serializer(), MessageListRequest(normalizedChatId, limit, offset))
        val execution = authGuard.executeFunction("tm-message-list", body)
        // An empty reply is replaced by a code-500 body, so it fails through the same error path
        // below.
        val raw = execution.takeIf { it.isNotBlank() }
            ?: """{"code":500,"message":"empty message list response"}"""
        val response = json.decodeFromString(MessageListResponse.serializer(), raw)
        // Any non-zero code throws IllegalStateException with the server message, or a fixed text
        // that includes the code.
        if (response.code != 0) {
            val msg = if (response.message.isBlank()) "\u83b7\u53d6\u6d88\u606f\u5931\u8d25(code=${response.code})" else response.message
            error(msg)
        }
        val data = response.data ?: MessageListData()
        val hasMore = data.hasMore
        // Missing fields get defaults: type "text", status "sent" and created_at 0. mediaResolved
        // is set only when mediaId is non-blank, typed "video" only for contentType "video" and
        // "image" otherwise.
        val items = data.items.map { item ->
            MessageDocument(
                `$id` = item.id,
                chat_id = item.chatId,
                sender_id = item.senderId,
                content_text = item.contentText,
                content_type = item.contentType ?: "text",
                media_id = item.mediaId,
                member_ids = if (item.memberIds.isNotEmpty()) item.memberIds else buildList {
                    // When the server gives no memberIds, the list is built from the sender and
                    // target; for example senderId "a" and an empty targetId give ["a"].
                    if (item.senderId.isNotBlank()) add(item.senderId)
                    val targetId = item.targetId
                    if (targetId != null && targetId.isNotBlank()) add(targetId)
                },
                read_by = item.readBy,
                status = item.status ?: "sent",
                review_status = item.reviewStatus,
                created_at = item.createdAtMillis ?: 0L,
                is_recalled = item.isRecalled,
                system_event = item.systemEvent,
                extra_data = item.extraData,
                reply_to_message_id = item.replyToMessageId,
                content_media_url = item.mediaUrl,
                mediaUrl = item.mediaUrl,
                previewUrl = item.previewUrl,
                coverUrl = item.coverUrl,
                mediaStatus = item.mediaStatus,
                createdAtIso = item.createdAt?.takeIf { it.isNotBlank() },
                `$createdAt` = item.createdAt?.takeIf { it.isNotBlank() },
                `$updatedAt` = item.updatedAt,
                mediaResolved = if (item.mediaId.isNullOrBlank()) null else MediaDto(item.mediaId, if (item.contentType == "video") "video" else "image", item.mediaUrl, item.coverUrl, item.previewUrl, status = item.mediaStatus?.takeIf { it.isNotBlank() })
            )
        }.sortedBy { it.created_at }
        // Uses the server's nextOffset, or else offset plus the item count; for example offset 20
        // with 15 items and no nextOffset gives 35. It is null when hasMore is false.
        val nextOffset = if (hasMore) data.nextOffset ?: (offset + items.size) else null
        return MessagePage(items, hasMore, nextOffset)
    }
}
