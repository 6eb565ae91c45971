// Stand-in Appwrite server: the functions of the chat list, the unread badges and the follow lists.
// tm-chat-list lists the caller's chats ("chats" documents whose member_ids hold the caller and that the caller
// has not cleared), each with its last message, unread count and peer from "messages" and "users";
// tm-chat-clear clears a chat for the caller (deleted_for_ids and cleared_at_<user> on the chat, so older
// messages stay out of the list and the counts); tm-unread-summary counts the caller's unread messages per chat;
// tm-follow-toggle keeps the caller's follows in "follows" (follower_id, followee_id), the users' counts, and
// tells the followed user in "notifications"; tm-follow-list pages a user's following or followers with the
// caller's relation to each.
package standin.handlers

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import standin.FunctionContext
import standin.FunctionResponse
import standin.Functions

object MessagesHandlers {
    private const val DB = HomeHandlers.DATABASE_ID

    fun register() {
        Functions.register("tm-chat-list", ::chatList)
        Functions.register("tm-chat-clear", ::chatClear)
        Functions.register("tm-unread-summary", ::unreadSummary)
        Functions.register("tm-follow-toggle", ::followToggle)
        Functions.register("tm-follow-list", ::followList)
    }

    private fun chatList(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return fail("请先登录", 401)
        val req = ctx.json()
        val limit = req.int("limit") ?: 50
        val offset = req.int("offset") ?: 0
        val messages = ctx.store.documents(DB, "messages")
        val items = myChats(ctx, me)
            .map { chat -> chatItem(ctx, me, chat, messages.filter { it.str("chat_id") == chatId(chat) && visible(it, chat, me) }) }
            .sortedByDescending { it["updated_at"] as String? ?: "" }
        return ok(mapOf("items" to items.drop(offset).take(limit)))
    }

    private fun chatItem(ctx: FunctionContext, me: String, chat: JsonObject, messages: List<JsonObject>): Map<String, Any?> {
        val last = messages.maxByOrNull { it.str("\$createdAt") ?: "" }
        val peerId = if (chat.str("circle_id") == null && chat.str("match_id") == null) {
            chat.list("member_ids").firstOrNull { it != me }
        } else {
            null
        }
        val peer = peerId?.let { ctx.store.find(DB, "users", it) }
        return mapOf(
            "chat_id" to chatId(chat),
            "title" to chat.str("title"),
            "member_ids" to chat.list("member_ids"),
            "last_message" to last?.let {
                mapOf(
                    "id" to it.str("\$id"),
                    "sender_id" to it.str("sender_id"),
                    "content_type" to (it.str("content_type") ?: "text"),
                    "content_text" to it.str("content_text"),
                    "created_at" to it.str("\$createdAt"),
                )
            },
            "match_id" to chat.str("match_id"),
            "match_doc_id" to chat.str("match_doc_id"),
            "circle_id" to chat.str("circle_id"),
            "circle_avatar_file_id" to chat.str("circle_avatar_file_id"),
            "type" to chat.str("type"),
            "status" to (chat.str("status") ?: "active"),
            "updated_at" to (last?.str("\$createdAt") ?: chat.str("\$updatedAt")),
            "unread_count" to messages.count { isUnread(it, me) },
            "peer" to peerId?.let { mapOf("user_id" to it, "nickname" to peer?.str("nickname"), "avatar" to peer?.str("avatar")) },
        )
    }

    /** scope "me" (the only one the app sends from the list) hides the chat and its messages for the caller. */
    private fun chatClear(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return fail("请先登录", 401)
        val chatIdArg = ctx.json().str("chat_id") ?: return fail("chat_id is required")
        val chat = myChats(ctx, me, includeCleared = true).firstOrNull { chatId(it) == chatIdArg }
            ?: return fail("会话不存在")
        val deletedFor = JsonArray().apply { (chat.list("deleted_for_ids") + me).distinct().forEach { add(it) } }
        ctx.store.update(DB, "chats", chat.str("\$id")!!, JsonObject().apply {
            add("deleted_for_ids", deletedFor)
            addProperty("cleared_at_$me", java.time.Instant.now().toString())
        })
        return ok(mapOf("chat_id" to chatIdArg, "scope" to "me"))
    }

    private fun unreadSummary(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return fail("请先登录", 401)
        val messages = ctx.store.documents(DB, "messages")
        val perChat = myChats(ctx, me).associate { chat ->
            chatId(chat) to messages.count { it.str("chat_id") == chatId(chat) && visible(it, chat, me) && isUnread(it, me) }
        }.filterValues { it > 0 }
        return ok(mapOf("totalUnread" to perChat.values.sum(), "perChatUnread" to perChat))
    }

    private fun followToggle(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return fail("请先登录", 401)
        val req = ctx.json()
        val target = req.str("targetUserId") ?: return fail("targetUserId is required")
        if (target == me) return fail("不能关注自己")
        val rows = ctx.store.documents(DB, "follows").filter { it.str("follower_id") == me && it.str("followee_id") == target }
        val delta = when (req.str("action")) {
            "follow" -> if (rows.isEmpty()) {
                ctx.store.create(DB, "follows", null, JsonObject().apply {
                    addProperty("follower_id", me)
                    addProperty("followee_id", target)
                })
                notifyFollowed(ctx, me, target)
                1
            } else {
                0
            }
            "unfollow" -> {
                rows.forEach { ctx.store.delete(DB, "follows", it.str("\$id")!!) }
                if (rows.isEmpty()) 0 else -1
            }
            else -> return fail("unknown action")
        }
        if (delta != 0) {
            addToCount(ctx, target, "followers_count", delta)
            addToCount(ctx, me, "following_count", delta)
        }
        return ok(
            mapOf(
                "following" to follows(ctx, me, target),
                "followers_delta" to delta,
                "target_user_id" to target,
                "is_followed_by" to follows(ctx, target, me),
            )
        )
    }

    private fun followList(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return fail("请先登录", 401)
        val req = ctx.json()
        val userId = req.str("userId") ?: me
        val limit = req.int("limit") ?: 20
        val offset = req.str("cursor")?.toIntOrNull() ?: 0
        val rows = ctx.store.documents(DB, "follows").sortedByDescending { it.str("\$createdAt") ?: "" }
        val ids = when (req.str("type")) {
            "following" -> rows.filter { it.str("follower_id") == userId }.mapNotNull { it.str("followee_id") }
            "followers" -> rows.filter { it.str("followee_id") == userId }.mapNotNull { it.str("follower_id") }
            else -> return fail("unknown type")
        }.distinct()
        val page = ids.drop(offset).take(limit)
        val items = page.map { id ->
            val user = ctx.store.find(DB, "users", id)
            val following = follows(ctx, me, id)
            val followedBy = follows(ctx, id, me)
            mapOf(
                "user" to mapOf(
                    "user_id" to id,
                    "nickname" to user?.str("nickname"),
                    "avatar_url" to user?.str("avatar"),
                    "followers_count" to user?.int("followers_count"),
                    "following_count" to user?.int("following_count"),
                ),
                "relation" to mapOf("isFollowing" to following, "isFollowedBy" to followedBy, "isMutual" to (following && followedBy)),
            )
        }
        val next = if (offset + page.size < ids.size) (offset + page.size).toString() else null
        return ok(mapOf("items" to items, "nextCursor" to next))
    }

    /** The followed user hears of it in the notification inbox. */
    private fun notifyFollowed(ctx: FunctionContext, me: String, target: String) {
        val nickname = ctx.store.find(DB, "users", me)?.str("nickname") ?: "有人"
        ctx.store.create(DB, "notifications", null, JsonObject().apply {
            addProperty("user_id", target)
            addProperty("from_user_id", me)
            addProperty("type", "follow")
            addProperty("category", "social")
            addProperty("ref_type", "user")
            addProperty("ref_id", me)
            addProperty("title", "新的关注")
            addProperty("body", "$nickname 关注了你")
            addProperty("is_read", false)
            addProperty("is_hidden", false)
        })
    }

    private fun addToCount(ctx: FunctionContext, userId: String, field: String, delta: Int) {
        val user = ctx.store.find(DB, "users", userId) ?: return
        val next = ((user.int(field) ?: 0) + delta).coerceAtLeast(0)
        ctx.store.update(DB, "users", userId, JsonObject().apply { addProperty(field, next) })
    }

    private fun follows(ctx: FunctionContext, from: String, to: String) =
        ctx.store.documents(DB, "follows").any { it.str("follower_id") == from && it.str("followee_id") == to }

    private fun myChats(ctx: FunctionContext, me: String, includeCleared: Boolean = false): List<JsonObject> =
        ctx.store.documents(DB, "chats").filter { chat ->
            me in chat.list("member_ids") && (includeCleared || me !in chat.list("deleted_for_ids"))
        }

    private fun chatId(chat: JsonObject): String = chat.str("chat_id") ?: chat.str("\$id")!!

    /** A message sent after the caller last cleared the chat, and not deleted for the caller. */
    private fun visible(message: JsonObject, chat: JsonObject, me: String): Boolean {
        val clearedAt = chat.str("cleared_at_$me")
        return (clearedAt == null || (message.str("\$createdAt") ?: "") > clearedAt) &&
            me !in message.list("deleted_for_ids") && message.str("status") != "deleted_all"
    }

    private fun isUnread(message: JsonObject, me: String) =
        message.str("sender_id") != me && me !in message.list("read_by") && message.get("is_recalled")?.asBoolean != true

    private fun JsonObject.str(name: String): String? =
        get(name)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }

    private fun JsonObject.int(name: String): Int? =
        get(name)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asInt

    private fun JsonObject.list(name: String): List<String> =
        get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { e -> e.takeIf { it.isJsonPrimitive }?.asString } ?: emptyList()

    private fun ok(data: Any?) = FunctionResponse.json(mapOf("code" to 0, "message" to "ok", "data" to data))

    private fun fail(message: String, status: Int = 200) =
        FunctionResponse.json(mapOf("code" to 1, "message" to message), status)
}
