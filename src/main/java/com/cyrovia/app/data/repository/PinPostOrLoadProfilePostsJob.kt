/*
 * Pins or unpins a post through the post-pin function, animates a loading spinner, and loads a
 * page of a user's posts into UserPostsState. animateProgress has to be cancelled to stop
 * spinning, because its non-silent active branch suspends on an endless animation.
 * loadProfilePosts either replaces or extends the post list. For the viewer's own first page, it
 * also caches that page in DataStore under the user id.
 */
package com.cyrovia.app.data.repository

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.cyrovia.app.data.profile.MyPostsCacheData
import com.cyrovia.app.feature.profile.UserProfileViewModel
import errors.resolveMessage
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import motion.AppEasing
import org.json.JSONObject
import app.profile.ui.UserPostsState
import profiledata.myPostsDataStore

suspend fun PostRepository.pinPost(postId: String, pin: Boolean): Result<Unit> = runCatching {
    val viewerId = getViewerId()
    val payload = JSONObject().apply {
        put("viewer_id", viewerId)
        put("post_id", postId)
        put("pin", pin)
    }
    val execution =
        functions.createExecution(functionId = "post-pin", body = payload.toString(), async = false)
    val raw = execution.responseBody
    val result = JSONObject(raw)
    // A reply with no code counts as success, and a blank message falls back to the generic text.
    val code = result.optInt("code", 0)
    if (code != 0) {
        val message = result.optString("message").ifBlank { "post-pin failed" }
        throw IllegalStateException("post-pin failed: $message")
    }
}

suspend fun animateProgress(
    active: Boolean,
    silent: Boolean,
    contentAlpha: Animatable<Float, *>,
    loadingRotation: Animatable<Float, *>,
    isLoading: MutableState<Boolean>,
    refreshState: v0.j
) {
    if (active) {
        contentAlpha.snapTo(1f)

        // Silent mode shows the loading state without any spin.
        if (silent) {
            isLoading.value = active
            return
        }

        // This keeps the visible angle but resets the base value, so 725 becomes 5 before spinning
        // toward 365.
        loadingRotation.snapTo(loadingRotation.value % 360f)
        isLoading.value = active
        // Spins until the coroutine is cancelled.
        loadingRotation.animateTo(
            targetValue = loadingRotation.value + 360f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 1000, easing = u.z_2.b),
                repeatMode = RepeatMode.Restart
            )
        )
        isLoading.value = active
        return
    }

    // This runs only when a spinner was showing: the content fades out over 120 ms, then the code
    // waits until the pull indicator's distanceFraction reaches 0.
    if (isLoading.value) {
        contentAlpha.animateTo(0f, animationSpec = tween(durationMillis = 120, easing = AppEasing.fadeOut))
        snapshotFlow { refreshState.distanceFraction }.first { it == 0f }
    }

    // Resetting here makes the next activation start at 0 degrees with the content fully visible.
    loadingRotation.snapTo(0f)
    contentAlpha.snapTo(1f)
    isLoading.value = active
}

suspend fun UserProfileViewModel.loadProfilePosts(refresh: Boolean, silent: Boolean, userId: String, cursor: String?) {
    // When refresh is true, the new page is appended and the state is marked as loading more.
    // Otherwise, unless silent, the state is replaced by a fresh refreshing one, which clears the
    // old items.
    if (refresh) {
        _userPostsState.update { it.copy(isLoadingMore = true, errorMessage = null) }
    } else if (!silent) {
        _userPostsState.value = UserPostsState(isRefreshing = true)
    }
    val result = feedRepository.fetchUserPosts(limit = 20, userId = userId, cursor = cursor)
    result
        .onSuccess { pageResult ->
            val nextCursor = pageResult.second
            val fallbackName = currentProfile?.nickname
            val fallbackAvatar = currentProfile?.avatarUrl
            // Each post's author is overridden with the loaded profile's nickname, and with its
            // avatar when that avatar is not blank.
            val mapped = pageResult.first.map { item ->
                item.copy(
                    authorName = fallbackName ?: item.authorName,
                    authorAvatar = fallbackAvatar.takeIf { !it.isNullOrBlank() } ?: item.authorAvatar
                )
            }
            _userPostsState.update { state ->
                state.copy(
                    isRefreshing = false,
                    isLoadingMore = false,
                    items = if (refresh) (state.items + mapped).distinctBy { it.id } else mapped,
                    nextCursor = nextCursor,
                    errorMessage = null
                )
            }
            // Only a first page of the viewer's own profile is cached, capped at 30 posts.
            if (!refresh && isSelfProfile()) {
                val cache = myPostsLocalCache
                val data = MyPostsCacheData(
                    userId = userId,
                    updatedAt = System.currentTimeMillis(),
                    nextCursor = nextCursor,
                    items = mapped.take(30)
                )
                val encoded = cache.json.encodeToString(MyPostsCacheData.serializer(), data)
                cache.context.myPostsDataStore.edit { prefs ->
                    prefs[stringPreferencesKey(userId)] = encoded
                }
            }
        }
        .onFailure { error ->
            _userPostsState.update { state ->
                if (silent) {
                    state.copy(isRefreshing = false, isLoadingMore = false)
                } else {
                    state.copy(
                        isRefreshing = false,
                        isLoadingMore = false,
                        errorMessage = resolveMessage(12, "user_profile_load_posts", null, error)
                    )
                }
            }
        }
}
