/*
 * Toggles a favorite (kind 0) or a like (any other kind) on postId for the user from the
 * repository's fetchUserIdentity, calling the server function directly on repository.functions.
 * Each branch treats a non-zero code as failure and returns the new state with its count, and
 * runCatching wraps every error into the Result.
 */
package com.cyrovia.app.data.repository

import org.json.JSONObject

class PostToggleCall(
    private val kind: Int, // 0=favorite, 1=like
    private val repository: FeedRepository,
    private val postId: String
) {

    suspend operator fun invoke(): Result<Any> = runCatching {

        val userId = repository.fetchUserIdentity()
        if (kind == 0) {
            // The favorite body uses snake_case keys, while the like body below uses camelCase.
            val payload = JSONObject().apply {
                put("post_id", postId)
                put("user_id", userId)
            }.toString()

            val execution = repository.functions.createExecution("tm-post-favorite-toggle", payload)
            val json = JSONObject(execution.responseBody)

            if (json.optInt("code") != 0) {
                throw IllegalStateException("tm-post-favorite-toggle failed: ${json.optString("message")}")
            }

            // getJSONObject throws when data is missing, which fails the call. The like branch
            // instead defaults to false and 0.
            val data = json.getJSONObject("data")
            PostFavoriteToggleResult(
                data.optBoolean("is_favorited"),
                data.optInt("favorite_count")
            )
        } else {
            val payload = JSONObject().apply {
                put("postId", postId)
                put("userId", userId)
            }.toString()

            val execution = repository.functions.createExecution("tm-post-like-toggle", payload)
            val json = JSONObject(execution.responseBody)

            if (json.optInt("code") != 0) {
                throw IllegalStateException("tm-post-like-toggle failed: ${json.optString("message")}")
            }

            val data = json.optJSONObject("data") ?: JSONObject()
            PostLikeToggleResult(
                data.optBoolean("liked", false),
                data.optInt("like_count", data.optInt("likeCount", 0))
            )
        }
    }
}
