/*
 * Wraps Appwrite database writes and server-function calls for user tags, generic actions and
 * comment likes. Each public method runs its work through authGuard.runInContext on Dispatchers.IO
 * and returns the outcome as a Result. setLiked is built on toggleCommentLike, which runs
 * tm-comment-like-toggle and reads the JSON reply, throwing when the reply's code is not 0.
 * fetchUserLikes hands this repository to UserCommentLikesJob, which is why databases and
 * functions are internal rather than private.
 */
package com.cyrovia.app.data.repository

import auth.AppwriteAuthGuard
import app.util.runInContext
import com.cyrovia.app.data.appwrite.AppwriteConfig
import io.appwrite.services.Databases
import io.appwrite.services.Functions
import kotlinx.coroutines.Dispatchers
import android.util.Log
import io.appwrite.exceptions.AppwriteException
import org.json.JSONObject

class AppwriteDataRepository(
    internal val databases: Databases,
    internal val functions: Functions,
    private val authGuard: AppwriteAuthGuard,
) : DataRepository, CommentLikeRepository {
    /** The ids among [commentIds] that [userId] has liked. */
    override suspend fun fetchUserLikes(userId: String, commentIds: List<String>): Result<Set<String>> =
        authGuard.runInContext(Dispatchers.IO) { UserCommentLikesJob(commentIds, this@AppwriteDataRepository, userId)() }

    /** Brings the viewer's like on the comment to [liked], toggling it through tm-comment-like-toggle. */
    override suspend fun setLiked(postId: String, commentId: String, userId: String, liked: Boolean): Result<ToggleCommentLikeResult> =
        authGuard.runInContext(Dispatchers.IO) {
            // The server function only toggles, so the first call's result is compared with the
            // wanted state. For example, if the comment is unliked and liked=false, the first
            // toggle yields isLiked=true, and a second toggle is sent to bring it back. That is at
            // most two executions, and the second result is returned without checking it.
            val result = toggleCommentLike(postId, commentId, userId)
            if (result.isLiked == liked) result else toggleCommentLike(postId, commentId, userId)
        }

    /**
     * Overwrites the "tags" field of the users document whose id is userId with the given list.
     */
    suspend fun updateTags(userId: String, tags: List<String>): Result<Unit> =
        authGuard.runInContext(Dispatchers.IO) {
            databases.updateDocument(
                databaseId = AppwriteConfig.DATABASE_ID_TM,
                collectionId = "users",
                documentId = userId,
                data = mapOf("tags" to tags),
            )
            Unit
        }

    /**
     * Runs the function synchronously (async=false) with {"action", "target_id"} and returns the
     * raw response body unparsed; any error reporting inside it is left to the caller.
     */
    suspend fun executeAction(
        functionId: String,
        action: String,
        targetId: String,
    ): Result<String> =
        authGuard.runInContext(Dispatchers.IO) {
            val payload =
                JSONObject()
                    .put("action", action)
                    .put("target_id", targetId)
                    .toString()
            val execution =
                functions.createExecution(
                    functionId = functionId,
                    body = payload,
                    async = false,
                )
            execution.responseBody
        }

    /**
     * Has no auth or dispatcher wrapping of its own, so callers run it inside runInContext.
     * Failures come out as thrown exceptions.
     */
    internal suspend fun toggleCommentLike(
        postId: String,
        commentId: String,
        viewerId: String
    ): ToggleCommentLikeResult {
        try {
            val payload = JSONObject().apply {
                put("comment_id", commentId)
                put("viewer_id", viewerId)
                // post_id is left out of the payload when blank, so the function receives only
                // comment_id and viewer_id.
                if (!postId.isNullOrBlank()) {
                    put("post_id", postId)
                }
            }

            // Positional arguments are the function id and the request body.
            val execution = functions.createExecution(
                "tm-comment-like-toggle",
                payload.toString()
            )

            // A null or blank body becomes an empty object, whose missing code falls back to -1
            // and so ends in the failure branch with the default message.
            val responseBody = execution.responseBody.orEmpty().ifBlank { null }
            val response = if (responseBody != null) JSONObject(responseBody) else JSONObject()
            val code = response.optInt("code", -1)
            val finalResponse = if (code == 0) {
                response
            } else {
                // error() throws IllegalStateException carrying the server's message, or the fixed
                // text when the message is absent or blank.
                val message = response.optString("message").takeIf { it.isNotBlank() } ?: "tm-comment-like-toggle failed"
                error(message)
            }

            // A missing data object yields defaults: count 0, the requested commentId and
            // isLiked=false. With those defaults setLiked(liked=true) would toggle a second time.
            val data = finalResponse.optJSONObject("data") ?: JSONObject()
            return ToggleCommentLikeResult(
                newLikeCount = data.optLong("like_count", 0),
                commentId = data.optString("comment_id", commentId),
                isLiked = data.optBoolean("is_liked", false)
            )
        } catch (e: AppwriteException) {
            // Only AppwriteException is logged before rethrowing. JSON parse errors and the
            // IllegalStateException from error() pass through without a log line.
            Log.w(
                "CommentLikeRepository",
                "toggleCommentLike failed postId=$postId commentId=$commentId code=${e.code} type=${e.type} message=${e.message}",
                e
            )
            throw e
        }
    }
}
