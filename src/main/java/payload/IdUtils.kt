package payload

import org.json.JSONObject

object IdUtils {
    /**
     * The tm-message-send body. Blank match and media ids are left out; the confirmation flag is
     * sent only when the caller gave one.
     */
    fun buildChatMessageJson(
        chatId: String,
        contentType: String,
        content: String,
        talkMatchId: String?,
        isInviteGuidance: Boolean?,
        mediaId: String?,
    ): JSONObject = JSONObject().apply {
        put("chat_id", chatId)
        put("content_type", contentType)
        put("content_text", content)
        talkMatchId?.takeIf { it.isNotBlank() }?.let { put("match_id", it) }
        mediaId?.takeIf { it.isNotBlank() }?.let { put("media_id", it) }
        isInviteGuidance?.let { put("confirmed", it) }
    }
}
