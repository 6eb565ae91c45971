/*
 * Loads one page of a follow list through the tm-follow-list cloud function, then enriches it. The
 * request JSON carries type, limit, and an optional userId and cursor. Reply items become
 * FollowUser values, and their avatars are replaced from profiles looked up through the user
 * repository. refreshFollowFlags runs last on the items, and the reply's next cursor is returned
 * with them.
 */
package com.cyrovia.app.data.repository

import app.follow2.FollowListType
import app.follow2.FollowListResult
import app.follow2.FollowUser
import com.cyrovia.app.data.appwrite.UserDocument
import org.json.JSONObject

private class FollowListPage(
    private val repository: FollowRepository,
    private val followType: FollowListType,
    private val userId: String?,
    private val limit: Int,
    private val cursor: String?,
) {
    suspend fun load(): FollowListResult {
        val payload = JSONObject()
        payload.put("type", followType.value)
        if (userId != null) {
            payload.put("userId", userId)
        }
        payload.put("limit", limit)
        // Blank cursors and the literal text "null" in any case are dropped, so a stringified null
        // is never sent as a cursor.
        val safeCursor = cursor?.takeIf { !it.isBlank() && !it.equals("null", ignoreCase = true) }
        if (safeCursor != null) {
            payload.put("cursor", safeCursor)
        }

        val execution =
            repository.functions.createExecution(
                "tm-follow-list",
                payload.toString(),
                false,
            )
        val root = JSONObject(execution.responseBody)
        // A missing code reads as -1, so a reply without one fails like an error.
        val code = root.optInt("code", -1)
        if (code != 0) {
            throw IllegalStateException("Follow list failed: ${root.optString("message")}")
        }
        // getJSONObject throws when data is absent even if the code is 0. A missing items array
        // only gives an empty page.
        val data = root.getJSONObject("data")
        val items = data.optJSONArray("items") ?: org.json.JSONArray()
        // The same blank-or-"null" filter applies to nextCursor. When the key is absent,
        // nextCursor is null.
        val next = if (data.has("nextCursor")) {
            data.optString("nextCursor")
                .takeIf { !it.isBlank() && !it.equals("null", ignoreCase = true) }
        } else {
            null
        }
        val rawItems = buildList {
            for (index in 0 until items.length()) {
                val item = items.getJSONObject(index)
                val userJson = item.getJSONObject("user")
                val relation = item.getJSONObject("relation")
                val isFollowing = relation.optBoolean("isFollowing", false)
                val isMutual = relation.optBoolean("isMutual", false)
                // When isFollowedBy is absent, follows-back is inferred: it is true for mutual
                // relations and for every entry of a FOLLOWERS list.
                val relationProvidesFollowsBack = relation.has("isFollowedBy")
                val isFollowsBack = if (relationProvidesFollowsBack) {
                    relation.optBoolean("isFollowedBy", false)
                } else {
                    isMutual || followType == FollowListType.FOLLOWERS
                }
                add(
                    FollowUser(
                        userId = userJson.optString("user_id"),
                        nickname = userJson.optString("nickname").takeUnless { it.isBlank() },
                        avatarUrl = userJson.optString("avatar_url").takeUnless { it.isBlank() },
                        followersCount = if (userJson.has("followers_count")) {
                            userJson.optInt("followers_count")
                        } else {
                            null
                        },
                        followingCount = if (userJson.has("following_count")) {
                            userJson.optInt("following_count")
                        } else {
                            null
                        },
                        isFollowing = isFollowing,
                        isFollowsBack = isFollowsBack,
                    ),
                )
            }
        }
        // The cast throws if userRepository is another type. A failed lookup yields an empty map,
        // and the avatars from the reply stay as they were.
        val profiles =
            (repository.userRepository as AppwriteMatchRepository)
                .saveAll(rawItems.map { it.userId })
                .getOrDefault(emptyMap<String, UserDocument>())
        val resolvedItems = if (profiles.isEmpty()) {
            rawItems
        } else {
            // A profile avatar replaces avatarUrl only when it is non-blank; otherwise the
            // function's avatar_url is kept.
            rawItems.map { user ->
                profiles[user.userId]?.avatar
                    ?.takeIf { it.isNotBlank() }
                    ?.let { avatar -> user.copy(avatarUrl = avatar) }
                    ?: user
            }
        }
        val refreshedItems = repository.refreshFollowFlags(resolvedItems, followType, userId)
        return FollowListResult(items = refreshedItems, nextCursor = next)
    }
}
