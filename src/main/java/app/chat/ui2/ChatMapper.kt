/*
 * Classifies a cached ChatItem as a circle group, match group or direct chat, and builds the
 * arguments for opening it from that kind. It also turns raw timestamps in seconds, milliseconds
 * or ISO-8601 form into epoch milliseconds.
 */
package app.chat.ui2

import app.messages.cache.ChatItem
import java.time.Instant
import java.time.OffsetDateTime

/**
 * A non-blank circleId takes priority, so a circle chat whose type is "match" is still
 * CircleGroup. The type check ignores case.
 */
fun chatType(item: ChatItem): ChatRowKind = when {
    !item.circleId.isNullOrBlank() -> ChatRowKind.CircleGroup
    item.type.equals("match", true) || item.type.equals("match_group", true) -> ChatRowKind.MatchGroup
    else -> ChatRowKind.Direct
}

fun toChatItem(chat: ChatItem, currentUserId: String?): ChatOpenArgs {
    val kind = chatType(chat)
    val peerId = if (kind == ChatRowKind.Direct) {
        // Without peerUserId, the peer is the first member other than the current user. It is null
        // when currentUserId is null or no other member exists.
        chat.peerUserId ?: currentUserId?.let { uid -> chat.memberIds.firstOrNull { it != uid } }
    } else null
    val nickname = if (kind == ChatRowKind.CircleGroup || chat.peerNickname.isNullOrBlank()) null else chat.peerNickname
    return ChatOpenArgs(
        chatId = chat.chatId,
        name = nickname ?: chat.title ?: peerId ?: "聊天",
        peerUserId = peerId,
        matchId = chat.matchId,
        matchDocId = chat.matchDocId,
        circleId = chat.circleId,
        startText = if (kind == ChatRowKind.Direct) chat.updatedAt else null,
    )
}

/** 解析时间戳：Unix 秒 / Unix 毫秒 / ISO-8601。 */
fun parseTimestamp(raw: String?): Long? {
    val text = raw?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    text.toLongOrNull()?.let {
        // Values from 1 to 9,999,999,999 are treated as seconds, so 1_700_000_000 becomes
        // 1_700_000_000_000. Zero, negatives and larger values are kept as milliseconds.
        return if (it in 1..9_999_999_999L) it * 1000 else it
    }
    runCatching { Instant.parse(text).toEpochMilli() }.getOrNull()?.let { return it }
    runCatching { OffsetDateTime.parse(text).toInstant().toEpochMilli() }
        .getOrNull()?.let { return it }
    // Unparseable text yields null instead of throwing.
    return null
}

val WEEKDAY_LABELS = listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
