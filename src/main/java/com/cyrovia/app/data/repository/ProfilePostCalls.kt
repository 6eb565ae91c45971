package com.cyrovia.app.data.repository

import app.model.FeedPage
import com.cyrovia.app.data.model.FeedTab
import com.cyrovia.app.data.model.FeedUiItem
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.json.JSONObject

private val profilePostsJson = Json { ignoreUnknownKeys = true; coerceInputValues = true }

/** The posts one page of a profile shows. */
private const val PROFILE_POSTS_PAGE_SIZE = 20

/**
 * One page of [userId]'s posts from tm-feed (its author filter), newest first, with the cursor of
 * the next page (null after the last). [refresh] asks for the first page again.
 */
suspend fun FeedRepository.getUserPosts(userId: String, cursor: String?, refresh: Boolean): Result<FeedPage<FeedUiItem>> =
    fetchFeed(FeedTab.RECOMMEND.wireValue, cursor.takeUnless { refresh }, userId, PROFILE_POSTS_PAGE_SIZE)
        .mapCatching { execution ->
            val root = JSONObject(execution.responseBody)
            if (root.optInt("code") != 0) throw IllegalStateException(root.optString("message").ifBlank { "帖子加载失败" })
            val data = root.getJSONObject("data")
            val items = profilePostsJson.decodeFromString(ListSerializer(FeedUiItem.serializer()), data.getJSONArray("items").toString())
            FeedPage(items, if (data.isNull("nextCursor")) null else data.optString("nextCursor").ifBlank { null })
        }

/** The post [userId] pinned to their profile, if any, among their first page of posts. */
suspend fun FeedRepository.getProfilePinnedPost(userId: String): Result<FeedUiItem?> =
    getUserPosts(userId, null, true).map { page -> page.items.firstOrNull { it.isPinned } }
