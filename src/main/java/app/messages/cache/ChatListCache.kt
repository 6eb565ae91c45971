/*
 * Keeps one user's chat list as a single JSON string in a preferences DataStore, together with the
 * owning user id and the save time. Loading checks the owner and the age first. It wipes the store
 * for entries older than a day or entries that fail to decode, and it marks entries older than two
 * minutes as stale but still returns them.
 */
package app.messages.cache

import android.content.Context
import androidx.datastore.preferences.core.edit
import com.cyrovia.app.data.messages.CachedChatItem
import com.cyrovia.app.data.messages.ChatListCacheData
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.Json

class ChatListCache(private val context: Context, private val json: Json) {
    /**
     * Returns null when the stored owner differs from userId or when the data or the timestamp is
     * missing. For example, an entry saved five minutes ago has an age of 300000 ms, so it comes
     * back with the third argument set to true.
     */
    suspend fun loadChatItems(userId: String): CacheResult? {
        val prefs = context.dataStore.data.first()
        if (prefs[ChatListCacheKeys.USER_ID_KEY] != userId) return null
        val raw = prefs[ChatListCacheKeys.DATA_KEY] ?: return null
        val cachedAt = prefs[ChatListCacheKeys.TIMESTAMP_KEY] ?: return null
        val age = System.currentTimeMillis() - cachedAt
        // Entries older than one day are discarded
        if (age > 86400000L) {
            clear()
            return null
        }
        return try {
            val data = json.decodeFromString(ChatListCacheData.serializer(), raw)
            val items = data.items.mapTo(ArrayList()) { it.toChatItem() }
            CacheResult(
                items,
                cachedAt,
                // Older than two minutes counts as stale
                age > 120000L
            )
        } catch (e: Exception) {
            // A string that no longer decodes wipes the store, so later loads miss instead of
            // failing again.
            clear()
            null
        }
    }

    suspend fun saveChatItems(userId: String, items: List<ChatItem>) {
        val data = ChatListCacheData(
            cachedAt = System.currentTimeMillis(),
            userId = userId,
            items = items.map {
                // The arguments are positional, so they must follow the order of the
                // CachedChatItem constructor; toChatItem below relies on the same order.
                CachedChatItem(
                    it.chatId,
                    it.title,
                    it.memberIds,
                    it.previewText,
                    it.lastMessageTime,
                    it.lastMessageId,
                    it.matchId,
                    it.matchDocId,
                    it.circleId,
                    it.circleAvatarFileId,
                    it.isMuted,
                    it.type,
                    it.status,
                    it.allowManualDelete,
                    it.updatedAt,
                    it.unreadCount,
                    it.startTime,
                    it.startDisplayText,
                    it.endTime,
                    it.peerUserId,
                    it.peerNickname,
                    it.peerAvatar,
                    it.greetingState
                )
            }
        )
        val raw = json.encodeToString(ChatListCacheData.serializer(), data)
        // All three keys change in one edit, so a reader never sees one user's data with another
        // save's id or timestamp.
        context.dataStore.edit { prefs ->
            prefs[ChatListCacheKeys.DATA_KEY] = raw
            prefs[ChatListCacheKeys.TIMESTAMP_KEY] = data.cachedAt
            prefs[ChatListCacheKeys.USER_ID_KEY] = userId
        }
    }

    /**
     * Does nothing when loadChatItems returns null. Otherwise the save stamps a new cachedAt, so
     * removing a chat also resets the cache's age to zero.
     */
    suspend fun removeChatItem(userId: String, chatId: String) {
        val cached = loadChatItems(userId) ?: return
        val updated = cached.items.filterNot { it.chatId == chatId }
        saveChatItems(userId, updated)
    }

    /** The greeting state of a cached chat when it awaits the user's reply, or null. */
    suspend fun readPendingGreeting(chatId: String): String? {
        // Reads the data without checking the owning user or the age, and a decode failure returns
        // null without clearing the store.
        val raw = context.dataStore.data.first()[ChatListCacheKeys.DATA_KEY] ?: return null
        val data = runCatching { json.decodeFromString(ChatListCacheData.serializer(), raw) }.getOrNull() ?: return null
        return data.items.firstOrNull { it.chatId == chatId }?.greetingState?.takeIf { it == "incoming" }
    }

    suspend fun clear() {
        // Empties every key in this DataStore, not only the three that saveChatItems writes.
        context.dataStore.edit { it.clear() }
    }
}

private fun CachedChatItem.toChatItem() = ChatItem(
    chatId, title, memberIds, previewText, lastMessageTime, lastMessageId, matchId, matchDocId,
    circleId, circleAvatarFileId, isMuted, type, status, allowManualDelete, updatedAt, unreadCount,
    startTime, startDisplayText, endTime, peerUserId, peerNickname, peerAvatar, greetingState
)
