// Stand-in Appwrite server: the feed's search and favourites. post-search finds the users whose nickname and the
// posts whose text hold the query ("users", "posts"; posts as the feed's items); tm-post-favorite-list pages the
// caller's favourites ("post_favorites"), newest first, each with its post document; tm-post-favorite-status
// answers the caller's favourite flag for a list of posts.
package standin.handlers

import com.google.gson.JsonObject
import standin.FunctionContext
import standin.FunctionResponse
import standin.Functions

object FeedSearchHandlers {
    private const val DB = HomeHandlers.DATABASE_ID

    fun register() {
        Functions.register("post-search", ::search)
        Functions.register("tm-post-favorite-list", ::favoriteList)
        Functions.register("tm-post-favorite-status", ::favoriteStatus)
    }

    /** {users, items, nextCursor}: up to limit of each, matched case-insensitively; posts newest first. */
    private fun search(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val me = ctx.userId
        val query = req.str("query")?.trim() ?: return fail("INVALID_BODY", "缺少 query")
        val limit = (req.get("limit")?.takeIf { it.isJsonPrimitive }?.asInt ?: 20).coerceIn(1, 100)
        val users = ctx.store.documents(DB, "users")
            .filter { it.str("nickname")?.contains(query, ignoreCase = true) == true }
            .take(limit)
            .map { u ->
                mapOf(
                    "userId" to (u.str("user_id") ?: u.get("\$id").asString),
                    "nickname" to u.str("nickname"),
                    "avatarUrl" to u.str("avatar"),
                    "isOfficial" to (u.get("is_official")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false),
                    "followersCount" to ctx.store.documents(DB, "follows").count { it.str("followee_id") == (u.str("user_id") ?: u.get("\$id").asString) },
                    "introduction" to u.str("introduction"),
                )
            }
        val posts = ctx.store.documents(DB, "posts")
            .filter { (it.str("status") ?: "active") == "active" }
            .filter { (it.str("visibility") ?: "public") == "public" || it.str("author_id") == me }
            .filter { it.str("content_text")?.contains(query, ignoreCase = true) == true }
            .sortedByDescending { it.get("created_at")?.takeIf { e -> e.isJsonPrimitive }?.asLong ?: 0L }
            .take(limit)
        return ok(mapOf("users" to users, "items" to posts.map { FeedHandlers.item(ctx.store, it, me) }, "nextCursor" to null))
    }

    /** {items: [{post}], next_cursor_after}: the caller's favourites after the favourite cursor_after, newest first. */
    private fun favoriteList(ctx: FunctionContext): FunctionResponse {
        val req = ctx.json()
        val me = ctx.userId ?: return fail("UNAUTHORIZED", "请先登录", 401)
        val limit = (req.get("limit")?.takeIf { it.isJsonPrimitive }?.asInt ?: 20).coerceIn(1, 100)
        val after = req.str("cursor_after")
        val rows = ctx.store.documents(DB, "post_favorites")
            .filter { it.str("user_id") == me }
            .sortedWith(compareByDescending<JsonObject> { it.str("\$createdAt") ?: "" }.thenByDescending { it.get("\$id").asString })
        val start = if (after == null) 0 else rows.indexOfFirst { it.get("\$id").asString == after } + 1
        val page = rows.drop(start).take(limit)
        val items = page.mapNotNull { row ->
            val post = row.str("post_id")?.let { ctx.store.find(DB, "posts", it) } ?: return@mapNotNull null
            if ((post.str("status") ?: "active") != "active") return@mapNotNull null
            mapOf("favorite_id" to row.get("\$id").asString, "post" to post)
        }
        val next = if (start + page.size < rows.size) page.lastOrNull()?.get("\$id")?.asString else null
        return ok(mapOf("items" to items, "next_cursor_after" to next))
    }

    /** {map: {postId: favourited}}: the caller's favourite flag for each of post_ids. */
    private fun favoriteStatus(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return fail("UNAUTHORIZED", "请先登录", 401)
        val ids = ctx.json().getAsJsonArray("post_ids")?.mapNotNull { it.takeIf { e -> e.isJsonPrimitive }?.asString } ?: emptyList()
        val mine = ctx.store.documents(DB, "post_favorites").filter { it.str("user_id") == me }.mapNotNull { it.str("post_id") }.toSet()
        return ok(mapOf("map" to ids.associateWith { it in mine }))
    }

    private fun ok(data: Any?) = FunctionResponse.json(mapOf("code" to 0, "message" to "ok", "data" to data))

    private fun fail(type: String, message: String, status: Int = 400) =
        FunctionResponse.json(mapOf("code" to status, "type" to type, "message" to message), status)

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }
}
