// Stand-in Appwrite server: the feed functions. tm-feed pages the "posts" collection for a tab (recommend: every
// public post; following: posts of the users the caller follows in "follows"; local: posts whose city_code is the
// given city; circles: none), newest first, with each post's author from "users", its media from "media_files" and
// the caller's like ("post_likes") and favourite ("post_favorites"); tm-feed-stats answers the same counters and
// flags for a list of post ids; tm-post-like-toggle and tm-post-favorite-toggle like or favourite a post for the
// caller, or take it back, and keep the post's like_count / favorite_count; post-pin pins the caller's own post to
// their profile (their other posts come unpinned) or unpins it.
package standin.handlers

import com.google.gson.JsonObject
import java.time.OffsetDateTime
import standin.FunctionContext
import standin.FunctionResponse
import standin.Functions
import standin.Store

object FeedHandlers {
    private const val DB = HomeHandlers.DATABASE_ID

    fun register() {
        Functions.register("tm-feed", ::feed)
        Functions.register("tm-feed-stats", ::feedStats)
        Functions.register("tm-post-like-toggle", ::toggleLike)
        Functions.register("tm-post-favorite-toggle", ::toggleFavorite)
        Functions.register("post-pin", ::pin)
    }

    /** One page of a tab: {items, nextCursor}; the cursor is the offset of the next page. */
    private fun feed(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val me = ctx.userId
        val tab = req.str("tab") ?: "recommend"
        val limit = (req.get("limit")?.takeIf { it.isJsonPrimitive }?.asInt ?: 20).coerceIn(1, 100)
        val offset = req.str("cursor")?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        val author = req.str("author_id")
        val following = if (tab == "following" && me != null) {
            ctx.store.documents(DB, "follows").filter { it.str("follower_id") == me }.mapNotNull { it.str("followee_id") }.toSet()
        } else {
            emptySet()
        }
        val city = req.str("city_code")
        val posts = ctx.store.documents(DB, "posts")
            .filter { (it.str("status") ?: "active") == "active" }
            .filter { (it.str("visibility") ?: "public") == "public" || it.str("author_id") == me }
            .filter { author == null || it.str("author_id") == author }
            .filter { post ->
                when (tab) {
                    "following" -> post.str("author_id") in following
                    "local" -> city != null && post.str("city_code") == city
                    "circles" -> false
                    else -> true
                }
            }
            .sortedByDescending { createdAt(it) }
        val page = posts.drop(offset).take(limit)
        val next = if (offset + page.size < posts.size) (offset + page.size).toString() else null
        return ok(mapOf("items" to page.map { item(ctx.store, it, me) }, "nextCursor" to next))
    }

    /** {stats: {postId: counters and the caller's flags}} for the posts that exist. */
    private fun feedStats(ctx: FunctionContext): FunctionResponse {
        val ids = ctx.json().getAsJsonArray("post_ids")?.mapNotNull { it.takeIf { e -> e.isJsonPrimitive }?.asString } ?: emptyList()
        val stats = ids.mapNotNull { id -> ctx.store.find(DB, "posts", id)?.let { id to counters(ctx.store, it, ctx.userId) } }.toMap()
        return ok(mapOf("stats" to stats))
    }

    private fun toggleLike(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val me = ctx.userId ?: req.str("userId") ?: return fail("UNAUTHORIZED", "请先登录", 401)
        val postId = req.str("postId") ?: return fail("INVALID_BODY", "缺少 postId")
        val (liked, count) = toggle(ctx.store, "post_likes", "like_count", postId, me) ?: return fail("NOT_FOUND", "帖子不存在")
        return ok(mapOf("post_id" to postId, "liked" to liked, "like_count" to count))
    }

    private fun toggleFavorite(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val me = ctx.userId ?: req.str("user_id") ?: return fail("UNAUTHORIZED", "请先登录", 401)
        val postId = req.str("post_id") ?: return fail("INVALID_BODY", "缺少 post_id")
        val (favorited, count) = toggle(ctx.store, "post_favorites", "favorite_count", postId, me) ?: return fail("NOT_FOUND", "帖子不存在")
        return ok(mapOf("post_id" to postId, "is_favorited" to favorited, "favorite_count" to count))
    }

    /** {post_id, is_pinned}: only the author may pin; pinning one post unpins the author's others. */
    private fun pin(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val me = ctx.userId ?: return fail("UNAUTHORIZED", "请先登录", 401)
        val postId = req.str("post_id") ?: return fail("INVALID_BODY", "缺少 post_id")
        val pin = req.get("pin")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: return fail("INVALID_BODY", "缺少 pin")
        val post = ctx.store.find(DB, "posts", postId) ?: return fail("NOT_FOUND", "帖子不存在", 404)
        if (post.str("author_id") != me) return fail("FORBIDDEN", "只能置顶自己的动态", 403)
        if (pin) {
            ctx.store.documents(DB, "posts")
                .filter { it.str("author_id") == me && it.get("\$id").asString != postId }
                .forEach { ctx.store.update(DB, "posts", it.get("\$id").asString, JsonObject().apply { addProperty("is_pinned", false) }) }
        }
        ctx.store.update(DB, "posts", postId, JsonObject().apply { addProperty("is_pinned", pin) })
        return ok(mapOf("post_id" to postId, "is_pinned" to pin))
    }

    /** Adds the caller's row to [rows] or removes it, and moves the post's [countField]: the new state and count. */
    private fun toggle(store: Store, rows: String, countField: String, postId: String, me: String): Pair<Boolean, Int>? {
        val post = store.find(DB, "posts", postId) ?: return null
        val mine = store.documents(DB, rows).filter { it.str("post_id") == postId && it.str("user_id") == me }
        val on = mine.isEmpty()
        if (on) {
            store.create(DB, rows, null, JsonObject().apply {
                addProperty("post_id", postId)
                addProperty("user_id", me)
            })
        } else {
            mine.forEach { store.delete(DB, rows, it.get("\$id").asString) }
        }
        val count = ((post.get(countField)?.asInt ?: 0) + if (on) 1 else -1).coerceAtLeast(0)
        store.update(DB, "posts", postId, JsonObject().apply { addProperty(countField, count) })
        return on to count
    }

    private fun counters(store: Store, post: JsonObject, me: String?): Map<String, Any> {
        val id = post.get("\$id").asString
        fun has(rows: String) = me != null && store.documents(DB, rows).any { it.str("post_id") == id && it.str("user_id") == me }
        return mapOf(
            "likeCount" to post.int("like_count"),
            "commentCount" to post.int("comment_count"),
            "favoriteCount" to post.int("favorite_count"),
            "viewCount" to post.int("view_count"),
            "shareCount" to post.int("share_count"),
            "likedByMe" to has("post_likes"),
            "isFavorited" to has("post_favorites"),
        )
    }

    /** A post as the app's feed item: its fields in camelCase, with author, media and the caller's flags. */
    internal fun item(store: Store, post: JsonObject, me: String?): Map<String, Any?> {
        val authorId = post.str("author_id").orEmpty()
        val author = store.find(DB, "users", authorId)
            ?: store.documents(DB, "users").firstOrNull { it.str("user_id") == authorId }
        val media = post.getAsJsonArray("media_ids")?.mapNotNull { e ->
            val doc = store.find(DB, "media_files", e.asString) ?: return@mapNotNull null
            mapOf(
                "id" to e.asString,
                "type" to (doc.str("type") ?: "image"),
                "originalUrl" to (doc.str("url") ?: doc.str("cos_url")),
                "coverUrl" to doc.str("cover_url"),
                "previewUrl" to doc.str("preview_url"),
                "thumbUrl" to doc.str("thumb_url"),
                "status" to doc.str("status"),
            )
        } ?: emptyList()
        val following = me != null && store.documents(DB, "follows").any { it.str("follower_id") == me && it.str("followee_id") == authorId }
        val commented = me != null && store.documents(DB, "comments").any { it.str("post_id") == post.get("\$id").asString && it.str("user_id") == me }
        return counters(store, post, me) + mapOf(
            "id" to post.get("\$id").asString,
            "authorId" to authorId,
            "authorName" to (author?.str("nickname") ?: post.str("author_name")),
            "authorAvatar" to (author?.str("avatar") ?: post.str("author_avatar")),
            "authorIsOfficial" to (author?.get("is_official")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false),
            "contentText" to (post.str("content_text") ?: ""),
            "media" to media,
            "matchId" to post.str("match_id"),
            "locationText" to post.str("location_text"),
            "visibility" to (post.str("visibility") ?: "public"),
            "status" to (post.str("status") ?: "active"),
            "isPinned" to (post.get("is_pinned")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false),
            "createdAt" to createdAt(post),
            "isAuthorFollowed" to following,
            "isCommented" to commented,
            "postType" to (post.str("post_type") ?: "normal"),
            "coverUrl" to post.str("cover_url"),
        )
    }

    /** created_at (epoch seconds) when the post has it, else its $createdAt. */
    private fun createdAt(post: JsonObject): Long =
        post.get("created_at")?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asLong
            ?: post.str("\$createdAt")?.let { runCatching { OffsetDateTime.parse(it).toInstant().epochSecond }.getOrNull() }
            ?: 0L

    private fun ok(data: Any?) = FunctionResponse.json(mapOf("code" to 0, "message" to "ok", "data" to data))

    private fun fail(type: String, message: String, status: Int = 400) =
        FunctionResponse.json(mapOf("code" to status, "type" to type, "message" to message), status)

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }

    private fun JsonObject.int(name: String): Int = get(name)?.takeIf { it.isJsonPrimitive }?.asInt ?: 0
}
