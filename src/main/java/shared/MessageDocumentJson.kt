/*
 * Builds a MessageDocument from one message object of a reply, filling absent fields with
 * defaults. The local helper text treats a JSON null, a blank value and the literal string "null"
 * all as absent. list drops blank entries. created_at becomes milliseconds, and the same field
 * also yields createdAtIso when it holds non-numeric text.
 */
package shared

import com.cyrovia.app.data.appwrite.MessageDocument
import org.json.JSONArray
import org.json.JSONObject

/** A message object of a function reply (tm-message-send, tm-message-list) as a [MessageDocument]. */
fun parseMessageDocument(json: JSONObject): MessageDocument {
    // For example, "status": "null" reads as absent, so status becomes "sent".
    fun text(key: String): String? = if (json.isNull(key)) null else json.optString(key).takeIf { it.isNotBlank() && it != "null" }
    fun list(array: JSONArray?): List<String> =
        if (array == null) emptyList() else (0 until array.length()).mapNotNull { array.optString(it).takeIf { s -> s.isNotBlank() } }
    // media_url wins over content_media_url, and the chosen value fills both content_media_url and
    // mediaUrl.
    val mediaUrl = text("media_url") ?: text("content_media_url")
    // Numeric created_at below 1e10 is in seconds.
    val createdAt = when (val raw = json.opt("created_at")) {
        is Number -> raw.toLong()
        is String -> raw.toLongOrNull() ?: 0L
        else -> 0L
    }.let { if (it in 1L until 10_000_000_000L) it * 1000L else it }
    // For example, created_at 1700000000 becomes 1700000000000, while an ISO text gives 0 and is
    // kept as createdAtIso. A blank $id falls back to id.
    return MessageDocument(
        `$id` = json.optString("\$id").ifBlank { json.optString("id") },
        chat_id = json.optString("chat_id"),
        sender_id = json.optString("sender_id"),
        content_text = text("content_text"),
        content_type = text("content_type") ?: "text",
        media_id = text("media_id"),
        member_ids = list(json.optJSONArray("member_ids")),
        read_by = list(json.optJSONArray("read_by")),
        status = text("status") ?: "sent",
        review_status = text("review_status"),
        created_at = createdAt,
        is_recalled = json.optBoolean("is_recalled", false),
        system_event = text("system_event"),
        extra_data = text("extra_data"),
        reply_to_message_id = text("reply_to_message_id"),
        content_media_url = mediaUrl,
        mediaUrl = mediaUrl,
        previewUrl = text("preview_url"),
        coverUrl = text("cover_url"),
        mediaStatus = text("media_status"),
        createdAtIso = text("created_at")?.takeIf { it.toLongOrNull() == null },
        `$createdAt` = text("\$createdAt"),
        `$updatedAt` = text("\$updatedAt"),
    )
}
