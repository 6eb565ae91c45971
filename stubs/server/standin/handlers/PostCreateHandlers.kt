// Stand-in Appwrite server: tm-post-create publishes a post of the caller into "posts" (the collection tm-feed pages):
// its text, media (media_files ids; the first one's url is the cover), visibility, place and city, and for a match
// diary (post_type "diary") the match it is about. A diary needs the caller's consent to the people in its photos
// (DIARY_CONSENT_REQUIRED), and a linked match must exist (MATCH_NOT_FOUND) and have the caller checked in
// (MATCH_NOT_CHECKED_IN). Answers {code: 0, data: {post_id, status}}; a refusal {code: <status>, type, message}.
package standin.handlers

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import standin.FunctionContext
import standin.FunctionResponse
import standin.Functions

object PostCreateHandlers {
    private const val DB = HomeHandlers.DATABASE_ID

    fun register() {
        Functions.register("tm-post-create", ::createPost)
    }

    private fun createPost(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return fail("UNAUTHORIZED", "请先登录", 401)
        val req = ctx.json()
        val text = req.str("content_text").orEmpty().trim()
        val mediaIds = req.getAsJsonArray("media_ids")?.mapNotNull { it.takeIf { e -> e.isJsonPrimitive }?.asString } ?: emptyList()
        if (text.isEmpty() && mediaIds.isEmpty()) return fail("INVALID_BODY", "内容不能为空")
        val postType = req.str("post_type") ?: "normal"
        if (postType == "diary" && req.get("consent_confirmed")?.takeIf { it.isJsonPrimitive }?.asBoolean != true) {
            return fail("DIARY_CONSENT_REQUIRED", "请先确认照片中的他人已同意发布")
        }
        val matchId = req.str("match_id")
        if (matchId != null) {
            ctx.store.find(DB, "matches", matchId) ?: return fail("MATCH_NOT_FOUND", "球局不存在或已删除")
            val member = ctx.store.documents(DB, "match_members").firstOrNull { it.str("match_id") == matchId && it.str("user_id") == me }
            if (member?.str("checkin_status") == null) return fail("MATCH_NOT_CHECKED_IN", "只有参加并签到过这场球局，才能关联这场球局")
        }
        val post = ctx.store.create(DB, "posts", null, JsonObject().apply {
            addProperty("author_id", me)
            addProperty("content_text", text)
            add("media_ids", JsonArray().apply { mediaIds.forEach { add(it) } })
            addProperty("visibility", req.str("visibility") ?: "public")
            addProperty("status", "active")
            req.str("location_text")?.let { addProperty("location_text", it) }
            req.str("city_code")?.let { addProperty("city_code", it) }
            matchId?.let { addProperty("match_id", it) }
            addProperty("post_type", postType)
            mediaIds.firstOrNull()?.let { ctx.store.find(DB, "media_files", it)?.str("url") }?.let { addProperty("cover_url", it) }
            listOf("like_count", "comment_count", "favorite_count", "share_count", "view_count").forEach { addProperty(it, 0) }
            addProperty("created_at", System.currentTimeMillis() / 1000)
        })
        return FunctionResponse.json(mapOf("code" to 0, "message" to "ok", "data" to mapOf("post_id" to post.get("\$id").asString, "status" to "active")))
    }

    private fun fail(type: String, message: String, status: Int = 400) =
        FunctionResponse.json(mapOf("code" to status, "type" to type, "message" to message), status)

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }
}
