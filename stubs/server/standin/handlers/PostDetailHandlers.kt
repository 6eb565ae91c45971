// Stand-in Appwrite server: a post's own functions. tm-post-detail answers a post as a feed item and, with record_view,
// counts the view in the post's view_count (a signed-out viewer's anon_id counts once); tm-post-share-record keeps a
// share of a post in "post_shares" (its channel and platform) and counts it in the post's share_count.
package standin.handlers

import com.google.gson.JsonObject
import standin.FunctionContext
import standin.FunctionResponse
import standin.Functions

object PostDetailHandlers {
    private const val DB = HomeHandlers.DATABASE_ID

    fun register() {
        Functions.register("tm-post-detail", ::detail)
        Functions.register("tm-post-share-record", ::shareRecord)
    }

    /** {post}: the post as the feed shows it; a recorded view comes counted. */
    private fun detail(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val postId = req.str("post_id") ?: return fail("INVALID_BODY", "缺少 post_id")
        var post = ctx.store.find(DB, "posts", postId)?.takeIf { (it.str("status") ?: "active") == "active" }
            ?: return fail("NOT_FOUND", "动态不存在或已删除", 404)
        val anonId = req.str("anon_id").takeIf { ctx.userId == null }
        val record = req.get("record_view")?.takeIf { it.isJsonPrimitive }?.asBoolean == true
        if (record && (anonId == null || ctx.store.documents(DB, "post_views").none { it.str("post_id") == postId && it.str("anon_id") == anonId })) {
            if (anonId != null) ctx.store.create(DB, "post_views", null, JsonObject().apply { addProperty("post_id", postId); addProperty("anon_id", anonId) })
            post = ctx.store.update(DB, "posts", postId, JsonObject().apply { addProperty("view_count", post.int("view_count") + 1) })
        }
        return ok(mapOf("post" to FeedHandlers.item(ctx.store, post, ctx.userId)))
    }

    /** {post_id, share_count} after keeping the caller's share. */
    private fun shareRecord(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val postId = req.str("post_id") ?: return fail("INVALID_BODY", "缺少 post_id")
        val post = ctx.store.find(DB, "posts", postId) ?: return fail("NOT_FOUND", "动态不存在", 404)
        ctx.store.create(DB, "post_shares", null, JsonObject().apply {
            addProperty("post_id", postId)
            addProperty("user_id", ctx.userId)
            addProperty("channel", req.str("channel") ?: "system_share")
            addProperty("source_platform", req.str("source_platform"))
        })
        val count = post.int("share_count") + 1
        ctx.store.update(DB, "posts", postId, JsonObject().apply { addProperty("share_count", count) })
        return ok(mapOf("post_id" to postId, "share_count" to count))
    }

    private fun ok(data: Any?) = FunctionResponse.json(mapOf("code" to 0, "message" to "ok", "data" to data))

    private fun fail(type: String, message: String, status: Int = 400) =
        FunctionResponse.json(mapOf("code" to status, "type" to type, "message" to message), status)

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }

    private fun JsonObject.int(name: String): Int = get(name)?.takeIf { it.isJsonPrimitive }?.asInt ?: 0
}
