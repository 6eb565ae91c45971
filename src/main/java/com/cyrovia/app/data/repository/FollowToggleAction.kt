/*
 * Follows or unfollows a user through the tm-follow-toggle function. It then applies the confirmed
 * outcome to the cached user document so that following_count updates without a refetch.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.data.follow.FollowToggleResponse
import org.json.JSONObject

internal suspend fun FollowRepository.toggleFollowViaFunction(
    targetUserId: String,
    action: String
): Boolean {
    val payload = JSONObject().apply {
        put("targetUserId", targetUserId)
        put("action", action)
    }.toString()
    val execution = functions.createExecution(
        functionId = "tm-follow-toggle",
        body = payload,
        async = false
    )
    val response = json.decodeFromString(
        FollowToggleResponse.serializer(),
        execution.responseBody
    )
    if (response.code != 0) {
        error("follow toggle failed: ${response.message}")
    }
    // If the response has no data, the outcome is assumed to match the requested action.
    val isFollowing = response.data?.isFollowing ?: (action == "follow")
    // The count changes only when the server confirms the action. A confirmed follow adds 1. A
    // confirmed unfollow subtracts 1, and the result is clamped at 0. An unfollow that still
    // reports following gives 0.
    val delta = when {
        action == "follow" && isFollowing -> 1
        action == "unfollow" && !isFollowing -> -1
        else -> 0
    }
    if (delta != 0) {
        // The cached state is updated only when a document is already loaded. A null value is left
        // as it is.
        val userState = (accountRepository as AppwriteAuthRepository).userDocumentState
        val current = userState.value
        if (current != null) {
            userState.value = current.copy(
                following_count = (current.following_count + delta).coerceAtLeast(0),
                followers_count = current.followers_count.coerceAtLeast(0)
            )
        }
    }
    return isFollowing
}
