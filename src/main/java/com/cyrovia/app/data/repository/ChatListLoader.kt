/*
 * Loads one page of chats by calling the server function "tm-chat-list" through the repository's
 * auth guard, then decodes the reply's JSON envelope with the repository's Json instance. Each
 * returned item becomes a ChatItem with a preview line built from its last message. A nonzero
 * envelope code throws, so callers see failure as an exception. The mapped list goes through the
 * repository's attachMediaPreviews as the last step before it is returned.
 */
package com.cyrovia.app.data.repository

import app.messages.cache.ChatItem
import com.cyrovia.app.data.messages.ChatListResponse
import kotlinx.serialization.decodeFromString

/**
 * Holds the request settings; each invoke sends one request for the first page (offset fixed at 0)
 * of at most limit chats.
 */
internal class ChatListLoader(
  private val repository: MediaEnrichingRepository,
  private val limit: Int,
  private val dmGuard: Boolean,
) {
  suspend operator fun invoke(): List<ChatItem> {
        val data = buildMap<String, Any> {
            put("limit", limit)
            put("offset", 0)
            // The dm_guard key is sent only when dmGuard is true; when dmGuard is false the key is
            // left out rather than sent as false.
            if (dmGuard) put("dm_guard", true)
        }
        val execution =
            repository.appwriteAuthGuard.executeFunctionWithData("tm-chat-list", data)
        // A blank body is replaced by a code-500 envelope, so it takes the same throwing path as
        // a server error.
        val body = execution.ifBlank { """{"code":500,"message":"empty response"}""" }
        val parsed = repository.json.decodeFromString<ChatListResponse>(body)
        // Any code other than 0 throws IllegalStateException with the server message; for example,
        // a blank body yields "chat list failed: empty response".
        if (parsed.code != 0) {
            error("chat list failed: ${parsed.message}")
        }
        // A missing data or items field gives an empty list, which still passes through
        // attachMediaPreviews.
        val rawList = parsed.data?.items.orEmpty()
        val chats = rawList.map { dto ->
            val last = dto.lastMessage
            val lastText = last?.content
            // For the four media and invite types, non-blank content wins and blank or missing
            // content falls back to a fixed bracketed label; for example, an image whose content
            // is "" previews as the label. Other types, and a missing last message, use the
            // content or "".
            val preview = when (last?.type) {
                "image" -> lastText?.takeIf { it.isNotBlank() } ?: "[图片]"
                "audio" -> lastText?.takeIf { it.isNotBlank() } ?: "[语音]"
                "video" -> lastText?.takeIf { it.isNotBlank() } ?: "[视频]"
                "match_invite" -> lastText?.takeIf { it.isNotBlank() } ?: "[约球邀请]"
                else -> lastText.orEmpty()
            }
            val pb = dto.peer
            // The greeting state is kept only for "incoming" or "awaiting_reply", else null.
            ChatItem(
                chatId = dto.chatId,
                title = dto.title,
                memberIds = dto.memberIds,
                previewText = preview,
                lastMessageTime = last?.sentAt,
                lastMessageId = last?.id,
                matchId = dto.matchId,
                matchDocId = dto.matchDocId,
                circleId = dto.circleId,
                circleAvatarFileId = dto.circleAvatarFileId,
                isMuted = dto.isMuted,
                type = dto.type,
                status = dto.status,
                allowManualDelete = dto.allowManualDelete,
                updatedAt = dto.updatedAt,
                unreadCount = dto.unreadCount,
                startTime = dto.startTime ?: dto.matchStartAt,
                startDisplayText = dto.matchStartText,
                endTime = dto.endTime,
                peerUserId = pb?.userId,
                peerNickname = pb?.nickname,
                peerAvatar = pb?.avatar,
                greetingState = dto.greeting?.state.takeIf { it == "incoming" || it == "awaiting_reply" },
            )
        }
        return repository.attachMediaPreviews(chats)
    }
}
