/*
 * Saves one chat's message list per user as a JSON file in the app's private files directory,
 * grouped by chat. saveMessages copies each UiMessage into a CachedMessage, wraps them with both
 * ids and a timestamp, and writes them to the path that fileFor builds. clearCache removes the
 * whole tree.
 */
package app.messages.cache

import android.content.Context
import app.chat.ui2.UiMessage
import com.cyrovia.app.data.messages.CachedMessage
import com.cyrovia.app.data.messages.CachedMessagesData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import java.io.File
import java.util.regex.Pattern

class ChatFileStore(private val context: Context, private val json: Json) {
    /**
     * Builds chat_messages/<chatId>/<userId>.json and creates both directories on every call, so a
     * write after clearCache still finds its folder.
     */
    private fun fileFor(chatId: String, userId: String): File {
        val root = File(context.filesDir, "chat_messages")
        root.mkdirs()
        val chatDir = File(root, sanitizeFileName(chatId))
        chatDir.mkdirs()
        val name = sanitizeFileName(userId) + ".json"
        return File(chatDir, name)
    }

    /** Deletes the saved messages of every chat and user. */
    fun clearCache() {
        File(context.filesDir, "chat_messages").deleteRecursively()
    }

    /**
     * Replaces each character that is not a letter, digit, underscore or hyphen with an
     * underscore, so user.42@x becomes user_42_x and an id cannot add path separators.
     */
    private fun sanitizeFileName(value: String): String {
        val pattern = Pattern.compile("[^A-Za-z0-9_\\-]")
        return pattern.matcher(value).replaceAll("_")
    }

    /** Writes the chat's messages for the user, replacing the previous copy. */
    suspend fun saveMessages(userId: String, chatId: String, messages: List<UiMessage>) = withContext(Dispatchers.IO) {
        val data = CachedMessagesData(
            userId = userId,
            chatId = chatId,
            cachedAt = System.currentTimeMillis(),
            messages = messages.map { m ->
                CachedMessage(
                    localId = m.localId, serverId = m.serverId, chatId = m.chatId, senderId = m.senderId,
                    targetId = m.targetId, contentType = m.contentType.value, contentText = m.contentText,
                    mediaId = m.mediaId, mediaUrl = m.mediaUrl, createdAt = m.createdAt, createdAtIso = m.createdAtIso,
                    isRecalled = m.isRecalled, status = m.status, reviewStatus = m.reviewStatus,
                    systemEvent = m.systemEvent, extraData = m.extraData, mediaResolved = m.mediaResolved,
                )
            },
        )
        // runCatching catches and drops any failure while building the path, encoding or writing,
        // so the caller gets no error.
        runCatching { fileFor(chatId, userId).writeText(json.encodeToString(CachedMessagesData.serializer(), data)) }
    }
}
