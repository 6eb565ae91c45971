// Stand-in Appwrite server: the social functions. circle-create stores the circle in the "circles" collection
// with its creator as owner in "circle_members" and an invite code; tm-report-create stores a report in
// "reports" (one open report per reporter and target: a repeat answers duplicate); tm-report-list pages the
// caller's own reports, newest first; tm-user-block-toggle and tm-user-block-list keep the caller's blocks in
// "user_blocks"; tm-comment-create stores a comment, with the users it mentions, and counts it on its post;
// tm-comment-like-toggle likes or unlikes a comment.
package standin.handlers

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import standin.FunctionContext
import standin.FunctionResponse
import standin.Functions
import standin.Store

object SocialHandlers {
    private const val DB = HomeHandlers.DATABASE_ID

    fun register() {
        Functions.register("circle-create", ::createCircle)
        Functions.register("tm-report-create", ::createReport)
        Functions.register("tm-report-list", ::listReports)
        Functions.register("tm-user-block-toggle", ::blockAction)
        Functions.register("tm-user-block-list", ::blockList)
        Functions.register("tm-comment-create", ::createComment)
        Functions.register("tm-comment-like-toggle", ::toggleCommentLike)
    }

    /** Likes the comment for the caller, or takes the like back ("comment_likes"), and keeps its like_count. */
    private fun toggleCommentLike(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val me = ctx.userId ?: return fail("UNAUTHORIZED", "请先登录", 401)
        val commentId = req.str("comment_id") ?: return fail("INVALID_BODY", "缺少 comment_id")
        val comment = ctx.store.find(DB, "comments", commentId) ?: return fail("NOT_FOUND", "评论不存在")
        val rows = ctx.store.documents(DB, "comment_likes").filter { it.str("comment_id") == commentId && it.str("user_id") == me }
        val liked = rows.isEmpty()
        if (liked) {
            ctx.store.create(DB, "comment_likes", null, JsonObject().apply {
                addProperty("comment_id", commentId)
                addProperty("user_id", me)
                addProperty("post_id", req.str("post_id") ?: comment.str("post_id").orEmpty())
                addProperty("status", "active")
            })
        } else {
            rows.forEach { ctx.store.delete(DB, "comment_likes", it.get("\$id").asString) }
        }
        val count = ((comment.get("like_count")?.asLong ?: 0L) + if (liked) 1 else -1).coerceAtLeast(0L)
        ctx.store.update(DB, "comments", commentId, JsonObject().apply { addProperty("like_count", count) })
        return FunctionResponse.json(
            mapOf("code" to 0, "message" to "ok", "data" to mapOf("comment_id" to commentId, "is_liked" to liked, "like_count" to count)),
        )
    }

    /** Stores the comment in "comments" (approved, active, its "mentions" kept) and counts it on its post and parent comment. */
    private fun createComment(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val me = ctx.userId ?: return fail("UNAUTHORIZED", "请先登录", 401)
        val postId = req.str("post_id") ?: return fail("INVALID_BODY", "缺少 post_id")
        val text = req.str("content_text") ?: return fail("INVALID_BODY", "评论内容不能为空")
        val post = ctx.store.find(DB, "posts", postId) ?: return fail("NOT_FOUND", "帖子不存在")
        val parent = req.str("parent_comment_id")
        val comment = ctx.store.create(DB, "comments", null, JsonObject().apply {
            addProperty("post_id", postId)
            addProperty("user_id", me)
            parent?.let { addProperty("parent_comment_id", it) }
            addProperty("content_text", text)
            req.getAsJsonArray("mentions")?.let { add("mentions", it) }
            add("media_ids", JsonArray())
            addProperty("like_count", 0)
            addProperty("reply_count", 0)
            addProperty("status", "active")
            addProperty("review_status", "approved")
        })
        ctx.store.update(DB, "posts", postId, JsonObject().apply {
            addProperty("comment_count", (post.get("comment_count")?.asInt ?: 0) + 1)
        })
        parent?.let { ctx.store.find(DB, "comments", it) }?.let { p ->
            ctx.store.update(DB, "comments", parent, JsonObject().apply { addProperty("reply_count", (p.get("reply_count")?.asInt ?: 0) + 1) })
        }
        val id = comment.get("\$id").asString
        return FunctionResponse.json(
            mapOf("code" to 0, "message" to "ok", "data" to mapOf("comment_id" to id, "status" to "active", "review_status" to "approved")),
        )
    }

    /** action "block" stores the pair in "user_blocks" (once); "unblock" removes it. */
    private fun blockAction(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val me = ctx.userId ?: return fail("UNAUTHORIZED", "请先登录", 401)
        val target = req.str("targetUserId") ?: return fail("INVALID_BODY", "targetUserId is required")
        val rows = ctx.store.documents(DB, "user_blocks").filter { it.str("blocker_id") == me && it.str("blocked_id") == target }
        when (req.str("action")) {
            "block" -> if (rows.isEmpty()) {
                ctx.store.create(DB, "user_blocks", null, JsonObject().apply {
                    addProperty("blocker_id", me)
                    addProperty("blocked_id", target)
                })
            }
            "unblock" -> rows.forEach { ctx.store.delete(DB, "user_blocks", it.get("\$id").asString) }
            else -> return fail("UNKNOWN_ACTION", "unknown action")
        }
        return FunctionResponse.json(mapOf("code" to 0, "message" to "ok"))
    }

    /** The caller's blocked user ids, with each one's nickname and avatar from "users". */
    private fun blockList(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return fail("UNAUTHORIZED", "请先登录", 401)
        val ids = ctx.store.documents(DB, "user_blocks").filter { it.str("blocker_id") == me }.mapNotNull { it.str("blocked_id") }.distinct()
        val users = ids.map { id ->
            val user = ctx.store.find(DB, "users", id)
            mapOf("userId" to id, "nickname" to user?.str("nickname"), "avatar" to user?.str("avatar"))
        }
        return FunctionResponse.json(mapOf("code" to 0, "message" to "ok", "data" to mapOf("userIds" to ids, "users" to users)))
    }

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }

    private fun fail(code: String, message: String, status: Int = 200) =
        FunctionResponse.json(mapOf("code" to code, "message" to message), status)

    private fun createCircle(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val creator = ctx.userId ?: return fail("UNAUTHORIZED", "请先登录", 401)
        val name = req.str("name") ?: return fail("INVALID_BODY", "球圈名称不能为空")
        val isPublic = req.get("is_public")?.asBoolean ?: true
        val inviteCode = (1..6).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".random() }.joinToString("")
        val circle = ctx.store.create(DB, "circles", null, JsonObject().apply {
            addProperty("name", name)
            addProperty("description", req.str("description").orEmpty())
            addProperty("creator_id", creator)
            addProperty("type", req.str("type") ?: "normal")
            req.str("city")?.let { addProperty("city", it) }
            addProperty("is_public", isPublic)
            addProperty("join_policy", req.str("join_policy") ?: if (isPublic) "approval" else "invite_only")
            req.str("avatar_file_id")?.let { addProperty("avatar_file_id", it) }
            addProperty("member_count", 1)
            addProperty("max_members", 200)
            addProperty("invite_code", inviteCode)
        })
        ctx.store.create(DB, "circle_members", null, JsonObject().apply {
            addProperty("circle_id", circle.get("\$id").asString)
            addProperty("user_id", creator)
            addProperty("role", "owner")
            addProperty("status", "active")
        })
        ctx.log("circle ${circle.get("\$id").asString} created by $creator")
        return FunctionResponse.json(
            mapOf("code" to 0, "message" to "ok", "data" to mapOf("circle" to Store.public(circle), "invite_code" to inviteCode)),
        )
    }

    private fun createReport(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val reporter = ctx.userId ?: return fail("UNAUTHORIZED", "请先登录", 401)
        val type = req.str("targetType") ?: req.str("target_type") ?: return fail("INVALID_BODY", "缺少举报对象")
        val target = req.str("targetId") ?: req.str("target_id").orEmpty()
        val reported = req.str("reportedUserId") ?: req.str("reported_user_id").orEmpty()
        val reason = req.str("reportReason") ?: req.str("reason") ?: return fail("INVALID_BODY", "请选择举报原因")
        val existing = ctx.store.documents(DB, "reports").firstOrNull {
            it.str("reporter_id") == reporter && it.str("target_type") == type &&
                it.str("target_id").orEmpty() == target && it.str("reported_user_id").orEmpty() == reported &&
                it.str("result_status") == "pending"
        }
        if (existing != null) {
            return FunctionResponse.json(
                mapOf("code" to 0, "message" to "ok", "report_id" to existing.str("\$id"), "duplicate" to true),
            )
        }
        val evidence = req.getAsJsonArray("evidenceFileIds") ?: req.getAsJsonArray("evidence_urls") ?: JsonArray()
        val report = ctx.store.create(DB, "reports", null, JsonObject().apply {
            addProperty("reporter_id", reporter)
            addProperty("target_type", type)
            addProperty("target_id", target)
            addProperty("reported_user_id", reported)
            addProperty("reason", reason)
            addProperty("description", req.str("description").orEmpty())
            add("evidence", evidence)
            addProperty("source_page", req.str("sourcePage") ?: req.getAsJsonObject("client_context")?.str("source_page").orEmpty())
            addProperty("result_status", "pending")
        })
        val id = report.get("\$id").asString
        ctx.log("report $id on $type $target by $reporter")
        return FunctionResponse.json(mapOf("code" to 0, "message" to "ok", "report_id" to id, "duplicate" to false))
    }

    private fun listReports(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val reporter = ctx.userId ?: return fail("UNAUTHORIZED", "请先登录", 401)
        val limit = (req.get("limit")?.asInt ?: 20).coerceIn(1, 100)
        val offset = (req.get("offset")?.asInt ?: 0).coerceAtLeast(0)
        val mine = ctx.store.documents(DB, "reports").filter { it.str("reporter_id") == reporter }
            .sortedByDescending { it.str("\$createdAt") }
        val page = mine.drop(offset).take(limit).map { doc ->
            mapOf(
                "report_id" to doc.str("\$id"),
                "target_type" to doc.str("target_type"),
                "reason" to doc.str("reason"),
                "description" to doc.str("description"),
                "result_status" to (doc.str("result_status") ?: "pending"),
                "result_text" to doc.str("result_text"),
                "created_at" to doc.str("\$createdAt"),
                "reviewed_at" to doc.str("reviewed_at"),
            )
        }
        return FunctionResponse.json(
            mapOf(
                "code" to 0,
                "message" to "ok",
                "data" to mapOf("items" to page, "has_more" to (offset + page.size < mine.size), "next_offset" to offset + page.size),
            ),
        )
    }
}
