package com.cyrovia.app.data.repository

import app.messages.cache.ChatItem
import com.cyrovia.app.data.messages.ChatListResponse
import kotlinx.serialization.decodeFromString

/**
 * Always requests the first page only, since the offset is fixed at 0.
 */
private class ChatListLoader(
  private val repository: MediaEnrichingRepository,
  private val limit: Int,
  private val dmGuard: Boolean,
) {
  suspend operator fun invoke(): List<ChatItem> {
        val data = buildMap<String, Any> {
            put("limit", limit)
            put("offset", 0)
            // dm_guard is omitted entirely when disabled, never sent as false.
            if (dmGuard) put("dm_guard", true)
        }
        val execution =
            repository.authGuard.executeFunctionWithData("tm-chat-list", data)
        // A missing body is replaced by a code-500 envelope, so it takes the same throwing path as
        // a server error.
        val body = execution.responseBody ?: """{"code":500,"message":"empty response"}"""
        val parsed = repository.json.decodeFromString<ChatListResponse>(body)
        // Any nonzero code throws an IllegalStateException carrying the server message.
        if (parsed.code != 0) {
            error("chat list failed: ${parsed.message}")
        }
        val rawList = parsed.data?.items.orEmpty()
        val chats = rawList.map { dto ->
            val last = dto.lastMessage
            val lastText = last?.content
            // Media and invite messages show their text when non-blank, else a bracketed
            // placeholder; other types show the text or "".
            val preview = when (last?.type) {
                "image" -> lastText?.takeIf { it.isNotBlank() } ?: "[图片]"
                "audio" -> lastText?.takeIf { it.isNotBlank() } ?: "[语音]"
                "video" -> lastText?.takeIf { it.isNotBlank() } ?: "[视频]"
                "match_invite" -> lastText?.takeIf { it.isNotBlank() } ?: "[约球邀请]"
                else -> lastText.orEmpty()
            }
            val pb = dto.peer
            // Arguments are positional, so their order must match the ChatItem constructor. The
            // greeting state is kept only for "incoming" or "awaiting_reply", else null.
            ChatItem(
                dto.chatId,
                dto.chatType,
                dto.memberIds,
                preview,
                last?.senderId,
                last?.sentAt,
                dto.peerId,
                dto.peerName,
                dto.peerAvatar,
                dto.updatedAt,
                dto.pinned,
                dto.remark,
                dto.role,
                dto.muted,
                dto.draft,
                dto.unreadCount,
                dto.displayName ?: dto.title,
                dto.avatarUrl,
                dto.createdAt,
                pb?.userId,
                pb?.nickname,
                pb?.avatarUrl,
                dto.greeting?.state.takeIf { it == "incoming" || it == "awaiting_reply" },
            )
        }
        // Media previews are attached after every item is mapped.
        return repository.attachMediaPreviews(chats)
    }
}
