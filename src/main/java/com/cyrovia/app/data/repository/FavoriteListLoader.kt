/*
 * Loads one page of favorited posts from the tm-post-favorite-list function as feed items. It
 * sends the user id, page size and optional cursor, then fetches media for all returned posts in
 * one batch. Each post is rebuilt as an Appwrite Document so the repository's mapper can produce
 * the UI item. The list then passes through fetchRemaining, and duplicate ids are removed. Any
 * exception, including a nonzero response code, becomes a failed Result.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.data.model.FeedPage
import com.cyrovia.app.data.model.FeedUiItem
import io.appwrite.models.Document
import org.json.JSONArray
import org.json.JSONObject

internal class FavoriteListLoader(
    private val pageSize: Int,
    private val service: FeedRepository,
    private val cursorAfter: String?,
) {
    suspend fun load(): Result<FeedPage<FeedUiItem>> = try {
        val uid = service.fetchUserIdentity()
        val payload = JSONObject()
            .put("user_id", uid)
            .put("limit", pageSize)
            .apply { if (cursorAfter != null) put("cursor_after", cursorAfter) }

        val exec = service.functions.createExecution(
            functionId = "tm-post-favorite-list",
            body = payload.toString(),
        )
        val root = JSONObject(exec.responseBody)
        // A missing code reads as 0 and counts as success.
        if (root.optInt("code") != 0) {
            throw IllegalStateException("tm-post-favorite-list failed: ${root.optString("message")}")
        }
        val data = root.getJSONObject("data")
        val items = data.optJSONArray("items") ?: JSONArray()
        // A JSON null can come back as the text "null", so that value, "undefined" or a blank
        // string all mean there is no next cursor.
        val nextAfter = data.optString("next_cursor_after")
            .takeIf { it.isNotBlank() && it != "null" && it != "undefined" }

        val postsJson = mutableListOf<JSONObject>().apply {
            for (i in 0 until items.length()) {
                val post = items.getJSONObject(i).optJSONObject("post") ?: continue
                add(post)
            }
        }
        val mediaIds = buildList<String> {
            for (post in postsJson) {
                val arr = post.optJSONArray("media_ids") ?: continue
                for (j in 0 until arr.length()) add(arr.getString(j))
            }
        }
        // Media ids are deduplicated across posts so one lookup covers the whole page, and a
        // failed lookup throws and fails the page.
        val mediasMap = service.enrichItems(mediaIds.distinct()).getOrThrow()

        val base = mutableListOf<FeedUiItem>().apply {
            for (i in 0 until items.length()) {
                val postJson = items.getJSONObject(i).optJSONObject("post") ?: continue
                val id = postJson.optString("\$id").ifBlank { postJson.optString("post_id") }
                val m = buildMap<String, Any> {
                    postJson.keys().forEach { k ->
                        when (val v = postJson.get(k)) {
                            is JSONArray -> put(k, buildList { for (x in 0 until v.length()) add(v.get(x)) })
                            // JSON nulls are dropped so the Document data holds no null entries,
                            // while nested arrays become Kotlin lists.
                            JSONObject.NULL -> Unit
                            else -> put(k, v)
                        }
                    }
                }
                val doc = Document(
                    id = id,
                    collectionId = "posts",
                    databaseId = "69213bf90008f76dea4c",
                    createdAt = postJson.optString("\$createdAt"),
                    updatedAt = postJson.optString("\$updatedAt"),
                    permissions = emptyList(),
                    data = m,
                )
                val ui = service.mapDocumentToFeedItem(doc, mediasMap)
                // Every item here came from the favorites list, so it is marked as favorited
                // whatever the mapper set.
                add(ui.copy(isFavorited = true))
            }
        }
        // Keeping the first item per id removes duplicates, and groupingBy preserves first-seen
        // order.
        val filled = service.fetchRemaining(base, uid)
            .groupingBy { it.id }.reduce { _, a, _ -> a }.values.toList()

        Result.success(FeedPage(filled, nextAfter))
    } catch (e: Throwable) {
        Result.failure(e)
    }
}
