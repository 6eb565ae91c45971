// Stand-in Appwrite server: the chat functions. chat-open-direct finds or creates the caller's direct chat with
// another user in "chats" and answers the pair's DM gate; tm-message-send stores a message in "messages" (the
// caller must be a member of the chat; a direct chat applies its gate: until the peer answers, one greeting of
// text or a match invite; a text with a phone number needs the sender's confirmation) and keeps the chat's last-message fields; tm-message-list pages a chat's messages,
// newest page first; tm-message-mark-read adds the caller to read_by of the chat's messages; tm-message-delete
// deletes a message for the caller ("me") or, for its sender, recalls it for everyone ("all"). The upload
// function (tm-upload, id 692407ca000b43522d0f) hands out PUT URLs on the media host (getUploadUrls), whose bytes
// the server keeps, and records the uploaded objects in "media_files" (saveMedia).
package standin.handlers

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import standin.FunctionContext
import standin.FunctionResponse
import standin.Functions
import standin.Store
import java.time.Instant

object ChatHandlers {
    private const val DB = HomeHandlers.DATABASE_ID

    /** The content types a locked direct chat takes for its one greeting. */
    private val GREETING_TYPES = listOf("text", "match_invite")

    /** A mainland mobile number, which tm-message-send asks the sender to confirm before it goes out. */
    private val PHONE_NUMBER = Regex("(?<!\\d)1[3-9]\\d{9}(?!\\d)")

    fun register() {
        Functions.register("chat-open-direct", ::openDirect)
        Functions.register("tm-message-send", ::send)
        Functions.register("tm-message-list", ::list)
        Functions.register("tm-message-mark-read", ::markRead)
        Functions.register("tm-message-delete", ::delete)
        Functions.register(UPLOAD_FUNCTION_ID, ::upload)
    }

    /** AppwriteConfig.FUNCTION_ID_TM_UPLOAD. */
    private const val UPLOAD_FUNCTION_ID = "692407ca000b43522d0f"
    private const val MEDIA_BASE = "https://media.courtapp.example"

    private fun upload(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val me = ctx.userId ?: return fail("UNAUTHORIZED", "请先登录", 401)
        return when (req.str("action")) {
            "getUploadUrls" -> {
                val files = req.getAsJsonArray("files") ?: return fail("INVALID_BODY", "缺少 files")
                val items = files.map { it.asJsonObject }.map { file ->
                    val type = file.str("type") ?: "image"
                    val variant = file.str("variant") ?: "original"
                    val mediaId = file.str("mediaId") ?: Store.newId()
                    val ext = file.str("ext") ?: if (type == "video") "mp4" else "jpg"
                    val key = "${type}s/$variant/$mediaId.$ext"
                    mapOf("mediaId" to mediaId, "type" to type, "key" to key, "variant" to variant,
                        "uploadUrl" to "$MEDIA_BASE/$key", "publicUrl" to "$MEDIA_BASE/$key")
                }
                ok(mapOf("items" to items))
            }
            "saveMedia" -> {
                val items = req.getAsJsonArray("items") ?: return fail("INVALID_BODY", "缺少 items")
                val saved = items.map { it.asJsonObject }.map { item ->
                    ctx.store.create(DB, "media_files", null, item.deepCopy().apply {
                        addProperty("media_id", item.str("mediaId"))
                        addProperty("owner_id", me)
                        req.str("mediaType")?.let { addProperty("usage", it) }
                        addProperty("status", "ready")
                    }).get("\$id").asString
                }
                ok(mapOf("saved" to saved))
            }
            else -> fail("UNKNOWN_ACTION", "unknown action")
        }
    }

    private fun openDirect(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return fail("UNAUTHORIZED", "请先登录", 401)
        val peer = ctx.json().str("target_user_id") ?: return fail("INVALID_BODY", "缺少 target_user_id")
        if (peer == me) return fail("INVALID_BODY", "不能和自己聊天")
        val existing = ctx.store.documents(DB, "chats").firstOrNull { chat ->
            chat.str("type") == "direct" && chat.strings("member_ids").containsAll(listOf(me, peer))
        }
        val chat = existing ?: ctx.store.create(DB, "chats", null, JsonObject().apply {
            addProperty("type", "direct")
            add("member_ids", JsonArray().apply { listOf(me, peer).sorted().forEach { add(it) } })
            addProperty("created_by", me)
            addProperty("last_message_at", Instant.now().toString())
        })
        val chatId = chat.get("\$id").asString
        return ok(mapOf("chat_id" to chatId, "created" to (existing == null), "dm_gate" to gate(ctx, chatId, me, peer)))
    }

    /**
     * The DM gate of [me] towards [peer] in the chat: unlocked once the peer has sent a message there; while
     * locked one greeting (text or match invite) may be sent; nothing may be sent to someone who blocked [me].
     */
    private fun gate(ctx: FunctionContext, chatId: String, me: String, peer: String): Map<String, Any?> {
        val messages = ctx.store.documents(DB, "messages").filter { it.str("chat_id") == chatId }
        val unlocked = messages.any { it.str("sender_id") == peer }
        val greetingSent = messages.any { it.str("sender_id") == me }
        val blocked = ctx.store.documents(DB, "user_blocks").any { it.str("blocker_id") == peer && it.str("blocked_id") == me }
        val canSend = !blocked && (unlocked || !greetingSent)
        val code = when {
            blocked -> "DM_BLOCKED"
            !canSend -> "DM_GREETING_QUOTA"
            else -> null
        }
        val message = when (code) {
            "DM_BLOCKED" -> "对方暂时不接收你的消息"
            "DM_GREETING_QUOTA" -> "对方回复前你只能发一条，等 TA 回复吧"
            else -> null
        }
        return mapOf(
            "unlocked" to unlocked,
            "can_send" to canSend,
            "code" to code,
            "message" to message,
            "greeting_sent" to greetingSent,
            "allowed_content_types" to if (unlocked) null else GREETING_TYPES,
            "quota" to mapOf("remaining" to if (unlocked) null else if (greetingSent) 0 else 1),
        )
    }

    private fun send(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val me = ctx.userId ?: return fail("UNAUTHORIZED", "请先登录", 401)
        val chatId = req.str("chat_id") ?: return fail("INVALID_BODY", "缺少 chat_id")
        val chat = ctx.store.find(DB, "chats", chatId) ?: return fail("CHAT_NOT_FOUND", "会话不存在")
        val members = chat.strings("member_ids")
        if (me !in members) return fail("NOT_CHAT_MEMBER", "你不在这个会话中")
        val type = req.str("content_type") ?: "text"
        val text = req.str("content_text").orEmpty()
        val mediaId = req.str("media_id")
        if (type == "text" && text.isBlank()) return fail("INVALID_BODY", "消息内容不能为空")
        if ((type == "image" || type == "video") && mediaId == null) return fail("INVALID_BODY", "缺少 media_id")
        val peer = if (chat.str("type") == "direct") members.firstOrNull { it != me } else null
        if (peer != null) {
            val gate = gate(ctx, chatId, me, peer)
            if (gate["can_send"] != true) {
                return fail(gate["code"] as String, gate["message"] as String, data = mapOf("dm_gate" to gate))
            }
            if (gate["unlocked"] != true && type !in GREETING_TYPES) {
                return fail("DM_CONTENT_TYPE_NOT_ALLOWED", "对方回复前只能发文字或约球邀请", data = mapOf("dm_gate" to gate))
            }
        }
        // A phone number in a text asks the sender to confirm (CONFIRM_REQUIRED); the resend with confirmed=true is stored.
        if (type == "text" && PHONE_NUMBER.containsMatchIn(text) && req.get("confirmed")?.let { it.isJsonPrimitive && it.asBoolean } != true) {
            return fail("CONFIRM_REQUIRED", "消息中含有手机号，发送后对方可以看到", data = peer?.let { mapOf("dm_gate" to gate(ctx, chatId, me, it)) })
        }
        val media = mediaId?.let { id -> ctx.store.documents(DB, "media_files").firstOrNull { it.str("media_id") == id || it.get("\$id").asString == id } }
        val now = System.currentTimeMillis()
        val message = ctx.store.create(DB, "messages", null, JsonObject().apply {
            addProperty("chat_id", chatId)
            addProperty("sender_id", me)
            peer?.let { addProperty("target_id", it) }
            add("member_ids", JsonArray().apply { members.forEach { add(it) } })
            addProperty("content_type", type)
            addProperty("content_text", text)
            mediaId?.let { addProperty("media_id", it) }
            media?.str("publicUrl")?.let { addProperty("media_url", it) }
            req.str("match_id")?.let { addProperty("match_id", it) }
            // The app reads a card's match from the message's extra_data (a JSON string).
            req.str("match_id")?.let { addProperty("extra_data", JsonObject().apply { addProperty("match_id", it) }.toString()) }
            addProperty("status", "sent")
            addProperty("is_recalled", false)
            add("read_by", JsonArray().apply { add(me) })
            addProperty("created_at", now)
        })
        ctx.store.update(DB, "chats", chatId, JsonObject().apply {
            addProperty("last_message_id", message.get("\$id").asString)
            addProperty("last_message_sender_id", me)
            addProperty("last_message_type", type)
            addProperty("last_message_preview", text)
            addProperty("last_message_at", Instant.ofEpochMilli(now).toString())
        })
        val data = mutableMapOf<String, Any?>("message" to item(message))
        if (peer != null) data["dm_gate"] = gate(ctx, chatId, me, peer)
        return ok(data)
    }

    /** offset counts from the newest message; each page comes back oldest first. */
    private fun list(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val me = ctx.userId ?: return fail("UNAUTHORIZED", "请先登录", 401)
        val chatId = req.str("chat_id") ?: return fail("INVALID_BODY", "缺少 chat_id")
        val chat = ctx.store.find(DB, "chats", chatId) ?: return fail("CHAT_NOT_FOUND", "会话不存在")
        if (me !in chat.strings("member_ids")) return fail("NOT_CHAT_MEMBER", "你不在这个会话中")
        val limit = (req.get("limit")?.asInt ?: 30).coerceIn(1, 100)
        val offset = (req.get("offset")?.asInt ?: 0).coerceAtLeast(0)
        val all = ctx.store.documents(DB, "messages")
            .filter { it.str("chat_id") == chatId && me !in it.strings("deleted_for_ids") }
            .sortedByDescending { it.get("created_at")?.asLong ?: 0L }
        val page = all.drop(offset).take(limit)
        val hasMore = offset + page.size < all.size
        return ok(
            mapOf(
                "items" to page.reversed().map(::item),
                "has_more" to hasMore,
                "next_offset" to if (hasMore) offset + page.size else null,
            ),
        )
    }

    private fun markRead(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return fail("UNAUTHORIZED", "请先登录", 401)
        val chatId = ctx.json().str("chat_id") ?: return fail("INVALID_BODY", "缺少 chat_id")
        val chat = ctx.store.find(DB, "chats", chatId) ?: return fail("CHAT_NOT_FOUND", "会话不存在")
        if (me !in chat.strings("member_ids")) return fail("NOT_CHAT_MEMBER", "你不在这个会话中")
        var marked = 0
        ctx.store.documents(DB, "messages").filter { it.str("chat_id") == chatId && me !in it.strings("read_by") }.forEach { message ->
            val readBy = message.getAsJsonArray("read_by")?.deepCopy() ?: JsonArray()
            readBy.add(me)
            ctx.store.update(DB, "messages", message.get("\$id").asString, JsonObject().apply { add("read_by", readBy) })
            marked++
        }
        return ok(mapOf("chat_id" to chatId, "marked" to marked))
    }

    private fun delete(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val me = ctx.userId ?: return fail("UNAUTHORIZED", "请先登录", 401)
        val messageId = req.str("message_id") ?: return fail("INVALID_BODY", "缺少 message_id")
        val scope = req.str("scope") ?: "me"
        val message = ctx.store.find(DB, "messages", messageId) ?: return fail("NOT_FOUND", "消息不存在")
        if (me !in message.strings("member_ids")) return fail("NOT_CHAT_MEMBER", "你不在这个会话中")
        val change = JsonObject()
        when (scope) {
            "all" -> {
                if (message.str("sender_id") != me) return fail("FORBIDDEN", "只能撤回自己的消息")
                change.addProperty("is_recalled", true)
                change.addProperty("status", "recalled")
                change.addProperty("content_text", "")
            }
            "me" -> change.add("deleted_for_ids", JsonArray().apply { (message.strings("deleted_for_ids") + me).distinct().forEach { add(it) } })
            else -> return fail("INVALID_BODY", "未知的 scope")
        }
        ctx.store.update(DB, "messages", messageId, change)
        return ok(mapOf("message_id" to messageId, "chat_id" to message.str("chat_id"), "scope" to scope, "updated" to true))
    }

    /** A stored message in the reply form the app reads (MessageItemDto, parseMessageDocument). */
    private fun item(doc: JsonObject): Map<String, Any?> = mapOf(
        "\$id" to doc.get("\$id").asString,
        "id" to doc.get("\$id").asString,
        "chat_id" to doc.str("chat_id"),
        "sender_id" to doc.str("sender_id"),
        "target_id" to doc.str("target_id"),
        "member_ids" to doc.strings("member_ids"),
        "content_type" to (doc.str("content_type") ?: "text"),
        "content_text" to doc.get("content_text")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty(),
        "media_id" to doc.str("media_id"),
        "media_url" to doc.str("media_url"),
        "system_event" to doc.str("system_event"),
        "extra_data" to doc.str("extra_data"),
        "status" to (doc.str("status") ?: "sent"),
        "is_recalled" to (doc.get("is_recalled")?.asBoolean ?: false),
        "read_by" to doc.strings("read_by"),
        "created_at" to Instant.ofEpochMilli(doc.get("created_at")?.asLong ?: 0L).toString(),
        "created_at_ms" to (doc.get("created_at")?.asLong ?: 0L),
        "updated_at" to doc.str("\$updatedAt"),
        "\$createdAt" to doc.str("\$createdAt"),
        "\$updatedAt" to doc.str("\$updatedAt"),
    )

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }

    private fun JsonObject.strings(name: String): List<String> =
        getAsJsonArray(name)?.mapNotNull { it.takeIf { e -> e.isJsonPrimitive }?.asString } ?: emptyList()

    private fun ok(data: Any?) = FunctionResponse.json(mapOf("code" to 0, "message" to "ok", "data" to data))

    private fun fail(code: String, message: String, status: Int = 200, data: Any? = null) =
        FunctionResponse.json(mapOf("code" to code, "message" to message, "data" to data), status)
}
