package app.messages.cache

import android.content.Context
import kotlinx.serialization.json.Json
import java.io.File
import java.util.regex.Pattern

class ChatFileStore(private val context: Context, private val json: Json) {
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
     * Anything outside letters, digits, underscore and hyphen becomes underscore, so "a/b" and
     * "a.b" both map to "a_b" and share a file.
     */
    private fun sanitizeFileName(value: String): String {
        val pattern = Pattern.compile("[^A-Za-z0-9_\\-]")
        return pattern.matcher(value).replaceAll("_")
    }
}
